/*
 * Remplaçant (stand-in) du look and feel Windows, qui n'existe que dans le JDK pour Windows.
 * Il reprend simplement le look and feel Metal, pour que Lanceur.main démarre ailleurs.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Name and ID stay "Metal" here, unlike the JDK class, which reports "Windows".
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {
}
