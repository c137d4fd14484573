package com.midara;

/**
 * The track player's thread. MainActivity only declares a field of this type.
 */
public class plytrackthread extends Thread {
}
