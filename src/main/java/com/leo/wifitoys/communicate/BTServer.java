/*
 * An empty Thread subclass with no members; starting it runs nothing.
 */
package com.leo.wifitoys.communicate;

public class BTServer extends Thread {
}
