/*
 * Reads an agent's profile response once, in the constructor, into final fields: the profile
 * strings, the tag list through parseTags and the evaluation list. Missing keys become empty
 * strings or 0, and a null object is read as an empty one, so no getter returns null. Only a tag's
 * count and selection can change after parsing, which lets a screen update a tag in place without
 * reading the response again.
 */
package com.pelvolin.im.chat.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A service agent's page: who they are, how they are rated, the tags users gave them and the
 * latest evaluations.
 */
public class ServiceBean {

    private final String avatarUrl;
    private final String servicerName;
    private final String satisfaction;
    private final String serviceTime;
    private final String timeUnit;
    private final String servicePeople;
    private final String serviceCount;
    /**
     * Assigned from parseTags, so never null; an absent "tags" array gives an empty list.
     */
    private final List<ServiceTag> tags;
    private final List<ServiceEvaluate> evaluates = new ArrayList<ServiceEvaluate>();

    public ServiceBean(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        avatarUrl = json.optString("avatar");
        servicerName = json.optString("name");
        satisfaction = json.optString("satisfaction");
        serviceTime = json.optString("serviceTime");
        timeUnit = json.optString("timeUnit");
        servicePeople = json.optString("servicePeople");
        serviceCount = json.optString("serviceCount");
        // parseTags is public and static, so a "tags" array can also be read on its own without
        // building a whole ServiceBean.
        tags = parseTags(json.optJSONArray("tags"));
        JSONArray array = json.optJSONArray("evaluates");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                evaluates.add(new ServiceEvaluate(array.optJSONObject(i)));
            }
        }
    }

    /** The tags of a "tags" array. */
    public static List<ServiceTag> parseTags(JSONArray array) {
        // A new list on every call, owned by the caller; a null array returns it empty.
        List<ServiceTag> list = new ArrayList<ServiceTag>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // A non-object element comes as null and becomes a tag with empty id and name and
                // zero numbers, keeping indexes aligned with the array.
                list.add(new ServiceTag(array.optJSONObject(i)));
            }
        }
        return list;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getServicerName() {
        return servicerName;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public String getServicePeople() {
        return servicePeople;
    }

    public String getServiceCount() {
        return serviceCount;
    }

    public List<ServiceTag> getTags() {
        return tags;
    }

    public List<ServiceEvaluate> getEvaluates() {
        return evaluates;
    }

    /** A tag users gave the agent: how many gave it and whether this user did (1). */
    public static class ServiceTag {
        private final String tagId;
        private final String name;
        private final int tagType;
        /**
         * count and selected are not final: a tag parsed with count 3 reads 4 after setCount(4),
         * with no reparsing.
         */
        private int count;
        private int selected;

        public ServiceTag(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            tagId = json.optString("tagId");
            name = json.optString("name");
            // optInt gives 0 when the key is absent or not a number, which getTagType's comment
            // reads as a complaint.
            tagType = json.optInt("tagType");
            count = json.optInt("count");
            selected = json.optInt("selected");
        }

        public String getTagId() {
            return tagId;
        }

        public String getName() {
            return name;
        }

        /** 1 a praise, 0 a complaint. */
        public int getTagType() {
            return tagType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns the selected value as parsed or last set through setSelected; 0 when the key was
         * absent.
         */
        public int getSelectState() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }

    /** One evaluation of the agent: when and what. */
    public static class ServiceEvaluate {
        private final String time;
        private final String result;

        public ServiceEvaluate(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            time = json.optString("time");
            result = json.optString("result");
        }

        public String getTime() {
            return time;
        }

        public String getResult() {
            return result;
        }
    }
}
