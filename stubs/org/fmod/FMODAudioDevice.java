// Stand-in for the FMOD audio device (sound engine, not served): plays and records nothing; it
// only keeps whether the game has it running.
package org.fmod;

public class FMODAudioDevice {
    public boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
