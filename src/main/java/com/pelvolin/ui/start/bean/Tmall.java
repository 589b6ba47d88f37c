/*
 * Holds one site's jump and page settings through getters and setters, matching Site's fields plus
 * a Webview title, though flags such as h5Pay, jumpBlock and tmalltipshow are kept as strings
 * rather than ints. String fields start empty, while appSchemes, howToJump and webview stay null
 * until their setters run.
 */
package com.pelvolin.ui.start.bean;

import java.util.ArrayList;

public class Tmall {


    /**
     * Null until setAppSchemes runs, so a reader must check for null before iterating.
     */
    private ArrayList<String> appSchemes;
    private String h5Pay = "";
    /**
     * Uses this class's own nested HowToJump, a type distinct from JumpRule and from any other
     * class's nested type of the same name.
     */
    private HowToJump howToJump;
    private String jumpBlock = "";
    private String scripts = "";
    /**
     * The tip text and its show flag are both strings; unlike Site's int tipshow, nothing here
     * restricts the flag's values.
     */
    private String tmalltip = "";
    private String tmalltipshow = "";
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

    public String getTmalltip() {
        return tmalltip;
    }

    public void setTmalltip(String tmalltip) {
        this.tmalltip = tmalltip;
    }

    public String getTmalltipshow() {
        return tmalltipshow;
    }

    public void setTmalltipshow(String tmalltipshow) {
        this.tmalltipshow = tmalltipshow;
    }

    public Webview getWebview() {
        return webview;
    }

    public void setWebview(Webview webview) {
        this.webview = webview;
    }

    @Override
    public String toString() {
        return "Tmall{" +
                "appSchemes=" + appSchemes +
                ", h5Pay='" + h5Pay + '\'' +
                ", howToJump=" + howToJump +
                ", jumpBlock='" + jumpBlock + '\'' +
                ", scripts='" + scripts + '\'' +
                ", tmalltip='" + tmalltip + '\'' +
                ", tmalltipshow='" + tmalltipshow + '\'' +
                ", webview=" + webview +
                '}';
    }

    /**
     * A string-valued counterpart of JumpRule whose fields both start empty, so an unset status is
     * an empty string rather than 0.
     */
    public static class HowToJump {

        private String scheme = "";
        private String status = "";

        @Override
        public String toString() {
            return "HowToJump{" +
                    "scheme='" + scheme + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }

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
     * Holds just a page title, which is empty by default.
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
