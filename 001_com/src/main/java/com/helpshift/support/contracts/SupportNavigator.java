package com.helpshift.support.contracts;

import com.helpshift.support.controllers.SupportController;

/**
 * The fragment that hosts the FAQ screens and hands out their controller.
 */
public interface SupportNavigator {
    SupportController getSupportController();
}
