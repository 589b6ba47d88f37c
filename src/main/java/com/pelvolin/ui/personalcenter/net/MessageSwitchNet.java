/*
 * Declares no members, so there is nothing to call.
 */
package com.pelvolin.ui.personalcenter.net;

public class MessageSwitchNet {
}
