/*
 * Holds one site's jump and page settings through getters and setters, with the same fields as
 * Site plus a Webview title, but with flags such as h5Pay, jumpBlock and the tip switch stored as
 * strings. Every String field starts empty, while appSchemes, howToJump and webview stay null
 * until their setters run, and toString prints all of them.
 */
package com.pelvolin.ui.start.bean;

import java.util.ArrayList;

public class Taobao {

    /**
     * Null until setAppSchemes is called, so any caller that reads it must allow for null.
     */
    private ArrayList<String> appSchemes;
    private String h5Pay = "";
    /**
     * This is the class's own nested type, not the shared JumpRule, and its status is a string.
     */
    private HowToJump howToJump;
    private String jumpBlock = "";
    private String scripts = "";
    private String taobaotip = "";
    private String taobaotipshow = "";
    /**
     * Null until set, in which case toString prints "webview=null".
     */
    private Webview webview;

    public ArrayList<String> getAppSchemes() {
        return appSchemes;
    }

    public void setAppSchemes(ArrayList<String> appSchemes) {
        this.appSchemes = appSchemes;
    }

    public String getH5Pay() {
        return h5Pay;
    }

    public void setH5Pay(String h5Pay) {
        this.h5Pay = h5Pay;
    }

    public HowToJump getHowToJump() {
        return howToJump;
    }

    public void setHowToJump(HowToJump howToJump) {
        this.howToJump = howToJump;
    }

    public String getJumpBlock() {
        return jumpBlock;
    }

    public void setJumpBlock(String jumpBlock) {
        this.jumpBlock = jumpBlock;
    }

    public String getScripts() {
        return scripts;
    }

    public void setScripts(String scripts) {
        this.scripts = scripts;
    }

    public String getTaobaotip() {
        return taobaotip;
    }

    public void setTaobaotip(String taobaotip) {
        this.taobaotip = taobaotip;
    }

    public String getTaobaotipshow() {
        return taobaotipshow;
    }

    public void setTaobaotipshow(String taobaotipshow) {
        this.taobaotipshow = taobaotipshow;
    }

    public Webview getWebview() {
        return webview;
    }

    public void setWebview(Webview webview) {
        this.webview = webview;
    }

    @Override
    public String toString() {
        return "Taobao{" +
                "appSchemes=" + appSchemes +
                ", h5Pay='" + h5Pay + '\'' +
                ", howToJump=" + howToJump +
                ", jumpBlock='" + jumpBlock + '\'' +
                ", scripts='" + scripts + '\'' +
                ", taobaotip='" + taobaotip + '\'' +
                ", taobaotipshow='" + taobaotipshow + '\'' +
                ", webview=" + webview +
                '}';
    }

    /**
     * Plays the same role as JumpRule, but both fields are strings that default to empty.
     */
    public static class HowToJump {

        @Override
        public String toString() {
            return "HowToJump{" +
                    "scheme='" + scheme + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

        private String scheme = "";
        private String status = "";

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Carries only a page title, which defaults to empty.
     */
    public static class Webview {
        private String title = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Webview{" +
                    "title='" + title + '\'' +
                    '}';
        }
    }
}
