// Stand-in for the 360 statistics SDK (not served): records the player and role data it is given
// so that a run can read them back.
package com.qihoo.stat;

import java.util.ArrayList;
import java.util.List;

public class QHStatDo {
    /** Each call as one line: "player|id|level|vip|..." or "role|name". */
    public static final List<String> calls = new ArrayList<String>();

    public static void player(String id, int level, int vip, String a, String b, String c, String d) {
        calls.add("player|" + id + "|" + level + "|" + vip + "|" + a + "|" + b + "|" + c + "|" + d);
    }

    public static void role(String role) {
        calls.add("role|" + role);
    }
}
