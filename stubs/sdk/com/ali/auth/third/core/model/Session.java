// Stand-in for the Alibaba account SDK (not served by any registry): called members only; see README.
package com.ali.auth.third.core.model;

/** A signed-in Taobao user. */
public class Session {
    public String nick;
    public String openId;
    public String avatarUrl;
    public String topExpireTime;
    public String topAccessToken;
}
