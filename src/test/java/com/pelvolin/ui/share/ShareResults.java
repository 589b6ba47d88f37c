package com.pelvolin.ui.share;

import android.os.Bundle;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/** The share results that JPShareController and ShareEntryActivity post to the share bus. */
public class ShareResults {

    public final List<Bundle> bundles = new ArrayList<>();

    @Subscriber
    public void onShare(Bundle bundle) {
        bundles.add(bundle);
    }
}
