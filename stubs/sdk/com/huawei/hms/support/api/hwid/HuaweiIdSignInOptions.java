// Stand-in for the Huawei HMS account SDK (not served by any registry): called members only; see README.
package com.huawei.hms.support.api.hwid;

import java.util.LinkedHashSet;
import java.util.Set;

/** What a Huawei ID sign-in asks for. */
public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions(new LinkedHashSet<String>());

    private final Set<String> requested;

    private HuaweiIdSignInOptions(Set<String> requested) {
        this.requested = requested;
    }

    public Set<String> getRequested() {
        return requested;
    }

    /** Starts from given options and adds requests. */
    public static class Builder {
        private final Set<String> requested;

        public Builder(HuaweiIdSignInOptions options) {
            requested = new LinkedHashSet<String>(options.requested);
        }

        public Builder requestUid() {
            requested.add("uid");
            return this;
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions(requested);
        }
    }
}
