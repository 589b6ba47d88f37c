package com.pelvolin.ui.address.manager;

/**
 * The end of a background job: e is null when it worked.
 */
public interface ICallback {
    void done(Exception e);
}
