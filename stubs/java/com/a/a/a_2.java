package com.a.a;

/**
 * Stand-in for the crash-reporting kit handed to b.a.a.a.c_2 at start; the service is not
 * available here, so the kit does nothing.
 */
public class a_2 {
}
