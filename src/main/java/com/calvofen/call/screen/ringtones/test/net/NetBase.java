/*
 * Empty base class that AbTestBase extends; it declares no members.
 */
package com.calvofen.call.screen.ringtones.test.net;

public class NetBase  {
}
