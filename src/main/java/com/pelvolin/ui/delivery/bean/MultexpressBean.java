/*
 * Parses one JSON object about shipped packages into a tree of beans: the outer constructor reads
 * the expressPackage array into ExpressPackageBean objects, the unpackageGoodsList array into a
 * string array, and the nested solution object into a message plus OperateBean entries, each with
 * its Contact list. Every JSON constructor replaces a null argument with an empty JSONObject, so
 * missing keys become empty strings, zero ints or empty lists instead of nulls or exceptions.
 * Array elements that are not JSON objects make getJSONObject throw; the exception is printed and
 * that element is dropped, so parsed lists can be shorter than their JSON arrays.
 * ExpressPackageBean and every bean it holds implement Parcelable, each writing and reading its
 * fields in one fixed order, while OperateBean and Contact are Serializable instead.
 */
package com.pelvolin.ui.delivery.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level parse result; it implements neither Parcelable nor Serializable, so it cannot itself
 * be written to a Parcel, although its ExpressPackageBean entries can.
 */
public class MultexpressBean {

    /**
     * One entry per element of the expressPackage array that parsed as an object; the JSON
     * constructor leaves it empty rather than null when the key is missing.
     */
    private List<ExpressPackageBean> expressPackage;
    /**
     * Same length as the JSON unpackageGoodsList array, or zero length when that key is missing or
     * not an array.
     */
    private String [] unpackageGoodsList;
    /**
     * Read from solution.msg, one level below the top object; empty string when either solution or
     * msg is absent.
     */
    private String msg;
    /**
     * Filled from the array under the solution key oprate, whose spelling differs from this field
     * name.
     */
    private List<OperateBean> operate;
    public String getMsg ( ) {
        return msg;
    }

    public void setMsg ( String msg ) {
        this.msg = msg;
    }

    public List<OperateBean> getOperate ( ) {
        return operate;
    }

    public void setOperate ( List<OperateBean> operate ) {
        this.operate = operate;
    }

    /**
     * Reads packages first, then unpackaged goods, then the solution object for msg and operate. A
     * null or empty input produces an empty package list, a zero-length array, an empty msg and an
     * empty operate list, so callers can read every getter without null checks after this
     * constructor.
     */
    public MultexpressBean ( JSONObject object ) {
        if(object == null) object = new JSONObject ();
        expressPackage = new ArrayList<ExpressPackageBean> ();
        JSONArray array = object.optJSONArray ("expressPackage");
        if(array != null){
            for(int i = 0; i < array.length (); i++){
                // For an array like ["x", {...}], the string element throws, is printed and
                // skipped, leaving one package whose list index no longer matches its JSON index.
                try {
                    expressPackage.add (new ExpressPackageBean (array.getJSONObject (i)));
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }
        }
        JSONArray jsonArray = object.optJSONArray ("unpackageGoodsList");
        // Sizing the array from the JSON length up front means the loop fills every slot;
        // optString turns non-string elements into their text, so [12, "a"] becomes {"12", "a"}.
        String [] uncheckList = new String[jsonArray == null ? 0 : jsonArray.length ()];
        if(jsonArray != null){
            for(int i = 0; i < jsonArray.length (); i++){
                uncheckList[i] = jsonArray.optString (i);
            }
        }
        setUnpackageGoodsList (uncheckList);


        // Substituting an empty object when solution is missing lets the msg and oprate reads
        // below run without null checks.
        JSONObject solution = object.optJSONObject ("solution");
        if(solution == null) solution = new JSONObject ();
        msg = solution.optString ("msg");
        operate = new ArrayList<OperateBean> ();
        // The key is oprate, not operate; renaming either the key here or the server field makes
        // the list silently empty rather than failing.
        JSONArray oprateArr = solution.optJSONArray ("oprate");
        if(oprateArr != null){
            for(int i = 0; i < oprateArr.length (); i++){
                try {
                    operate.add (new OperateBean (oprateArr.getJSONObject (i)));
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }
        }
        setOperate (operate);
    }

    /**
     * Returns the stored array itself, so changing its elements changes this bean's data.
     */
    public String[] getUnpackageGoodsList ( ) {
        return unpackageGoodsList;
    }

    public void setUnpackageGoodsList ( String[] unpackageGoodsList ) {
        this.unpackageGoodsList = unpackageGoodsList;
    }

    /**
     * Returns the live list; adding or removing entries changes what this bean holds.
     */
    public List<ExpressPackageBean> getExpressPackage ( ) {
        return expressPackage;
    }

    public void setExpressPackage ( List<ExpressPackageBean> expressPackage ) {
        this.expressPackage = expressPackage;
    }

    /**
     * One action entry from solution.oprate: button identifier, button label, entry value, jump
     * URL and contacts. It is Serializable, so the Contact type it stores must stay Serializable
     * for serialization of an OperateBean to succeed.
     */
    public static class OperateBean implements Serializable {

        private String btn;
        private String btnTxt;
        private String entry;
        private String jumpUrl;
        private List<Contact> contacts;
        public String getJumpUrl ( ) {
            return jumpUrl;
        }

        public void setJumpUrl ( String jumpUrl ) {
            this.jumpUrl = jumpUrl;
        }

        public List<Contact> getContacts ( ) {
            return contacts;
        }

        public void setContacts ( List<Contact> contacts ) {
            this.contacts = contacts;
        }

        /**
         * Missing string keys give empty strings; contacts come from the JSON key contact
         * (singular), and elements that are not objects are printed and skipped.
         */
        public OperateBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            btn = object.optString ("btn");
            btnTxt = object.optString ("btnTxt");
            entry = object.optString ("entry");
            jumpUrl = object.optString ("jumpUrl");
            contacts = new ArrayList<Contact> ();
            JSONArray contactsArray = object.optJSONArray ("contact");
            if(contactsArray != null){
                for(int i = 0; i < contactsArray.length (); i++){
                    try {
                        contacts.add (new Contact (contactsArray.getJSONObject (i)));
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }
            setContacts (contacts);
        }

        public String getBtn ( ) {
            return btn;
        }

        public void setBtn ( String btn ) {
            this.btn = btn;
        }

        public String getBtnTxt ( ) {
            return btnTxt;
        }

        public void setBtnTxt ( String btnTxt ) {
            this.btnTxt = btnTxt;
        }

        public String getEntry ( ) {
            return entry;
        }

        public void setEntry ( String entry ) {
            this.entry = entry;
        }
    }

    /**
     * Name and telephone pair read from an OperateBean's contact array; absent keys leave empty
     * strings.
     */
    public static class Contact implements Serializable {

        private String name;
        private String tel;

        public Contact ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            name = object.optString ("name");
            tel = object.optString ("tel");
        }

        public String getName ( ) {
            return name;
        }

        public void setName ( String name ) {
            this.name = name;
        }

        public String getTel ( ) {
            return tel;
        }

        public void setTel ( String tel ) {
            this.tel = tel;
        }
    }

    /**
     * One package: goods summary, carrier info, status, default trace text, tips, not-received
     * prompt, trace entries and extra tips. It travels through a Parcel, so every nested bean type
     * it holds implements Parcelable as well.
     */
    public static class ExpressPackageBean implements Parcelable{

        private GoodsListBean goodsList;
        private InfoBean info;
        private StatusBean status;
        private String defaultTrace;
        private String tips;
        private NotReceivedBean notReceived;
        private List<ListBean> list;
        /**
         * Filled from the JSON key new_tips, written with an underscore unlike the field name.
         */
        private List<String> newTips;

        public List<String> getNewTips ( ) {
            return newTips;
        }

        public void setNewTips ( List<String> newTips ) {
            this.newTips = newTips;
        }

        /**
         * The four nested beans are constructed even when their keys are missing, since each
         * nested constructor accepts null; after this constructor their getters return non-null
         * objects with empty values, and writeToParcel then writes real beans rather than nulls.
         */
        public ExpressPackageBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            setGoodsList (new GoodsListBean (object.optJSONObject ("goodsList")));
            setInfo (new InfoBean (object.optJSONObject ("info")));
            setStatus (new StatusBean (object.optJSONObject ("status")));
            setDefaultTrace (object.optString ("defaultTrace"));
            setTips (object.optString ("tips"));
            setNotReceived (new NotReceivedBean (object.optJSONObject ("notReceived")));
            list = new ArrayList<ListBean> ();
            JSONArray jsonArray = object.optJSONArray ("list");
            if(jsonArray != null){
                for(int i = 0; i < jsonArray.length (); i++){
                    try {
                        // Trace elements that are not JSON objects are printed and skipped, so
                        // list can be shorter than the JSON array.
                        list.add (new ListBean (jsonArray.getJSONObject (i)));
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }
            newTips = new ArrayList<String>();
            JSONArray tipsArray = object.optJSONArray ("new_tips");
            if(tipsArray != null){
                for(int i = 0, len = tipsArray.length (); i < len; i++){
                    // Each JSON element adds one string, converting non-strings to text, so ["a",
                    // 3] becomes ["a", "3"].
                    newTips.add (tipsArray.optString (i));
                }
            }
            setNewTips (newTips);
        }

        public GoodsListBean getGoodsList ( ) {
            return goodsList;
        }

        public void setGoodsList ( GoodsListBean goodsList ) {
            this.goodsList = goodsList;
        }

        public InfoBean getInfo ( ) {
            return info;
        }

        public void setInfo ( InfoBean info ) {
            this.info = info;
        }

        public StatusBean getStatus ( ) {
            return status;
        }

        public void setStatus ( StatusBean status ) {
            this.status = status;
        }

        public String getDefaultTrace ( ) {
            return defaultTrace;
        }

        public void setDefaultTrace ( String defaultTrace ) {
            this.defaultTrace = defaultTrace;
        }

        public String getTips ( ) {
            return tips;
        }

        public void setTips ( String tips ) {
            this.tips = tips;
        }

        public NotReceivedBean getNotReceived ( ) {
            return notReceived;
        }

        public void setNotReceived ( NotReceivedBean notReceived ) {
            this.notReceived = notReceived;
        }

        public List<ListBean> getList ( ) {
            return list;
        }

        public void setList ( List<ListBean> list ) {
            this.list = list;
        }


        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            dest.writeParcelable (this.goodsList , flags);
            dest.writeParcelable (this.info , flags);
            dest.writeParcelable (this.status , flags);
            dest.writeString (this.defaultTrace);
            dest.writeString (this.tips);
            dest.writeParcelable (this.notReceived , flags);
            dest.writeList (this.list);
            dest.writeStringList (this.newTips);
        }

        /**
         * Android finds this field by name when unparceling, so it must stay public, static, final
         * and named CREATOR; it hands the parcel to the protected Parcel constructor.
         */
        public static final Creator<ExpressPackageBean> CREATOR = new Creator<ExpressPackageBean>() {
            @Override
            public ExpressPackageBean createFromParcel ( Parcel source ) {
                return new ExpressPackageBean (source);
            }

            @Override
            public ExpressPackageBean[] newArray ( int size ) {
                // Only allocates; the slots stay null until the framework fills them.
                return new ExpressPackageBean[size];
            }
        };

        /**
         * Reads must follow the exact order of writeToParcel: goodsList, info, status,
         * defaultTrace, tips, notReceived, list, newTips. Reordering either side without the other shifts
         * every later field.
         */
        protected ExpressPackageBean ( Parcel in ) {
            this.goodsList = in.readParcelable (GoodsListBean.class.getClassLoader ());
            this.info = in.readParcelable (InfoBean.class.getClassLoader ());
            this.status = in.readParcelable (StatusBean.class.getClassLoader ());
            this.defaultTrace = in.readString ();
            this.tips = in.readString ();
            this.notReceived = in.readParcelable (NotReceivedBean.class.getClassLoader ());
            // readList adds into a list it is given, so the list has to exist first; the ListBean
            // class loader lets each element's CREATOR be resolved.
            this.list = new ArrayList<ListBean> ();
            in.readList (this.list , ListBean.class.getClassLoader ());
            // Pairs with writeStringList; it returns null when null was written, which cannot come
            // from the JSON constructor.
            this.newTips = in.createStringArrayList ();
        }
    }

    /**
     * Goods summary: items of the current order, items of other orders, and a count for the
     * current order that is read from JSON rather than computed from curOrder.
     */
    public static class GoodsListBean implements Parcelable {

        /**
         * Taken as-is via optInt, 0 when missing; nothing recomputes it from curOrder, so a count
         * of 5 can sit beside 2 curOrder entries.
         */
        private int curOrderGoodsCount;
        private List<OtherOrderBean> otherOrder;
        private List<CurOrderBean> curOrder;

        public int getCurOrderGoodsCount ( ) {
            return curOrderGoodsCount;
        }

        public void setCurOrderGoodsCount ( int curOrderGoodsCount ) {
            this.curOrderGoodsCount = curOrderGoodsCount;
        }

        public List<CurOrderBean> getCurOrder ( ) {
            return curOrder;
        }

        public void setCurOrder ( List<CurOrderBean> curOrder ) {
            this.curOrder = curOrder;
        }

        public List<OtherOrderBean> getOtherOrder ( ) {
            return otherOrder;
        }

        public void setOtherOrder ( List<OtherOrderBean> otherOrder ) {
            this.otherOrder = otherOrder;
        }

        /**
         * Both arrays are parsed the same way, each element that is not an object being printed
         * and skipped; the count is read last and is independent of them.
         */
        public GoodsListBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            curOrder = new ArrayList<CurOrderBean> ();
            JSONArray curOrdergoodsJsonArr = object.optJSONArray ("curOrder");
            if(curOrdergoodsJsonArr != null){
                for(int i = 0; i < curOrdergoodsJsonArr.length (); i++){
                    try {
                        curOrder.add (new CurOrderBean (curOrdergoodsJsonArr.getJSONObject (i)));
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }
            otherOrder = new ArrayList<OtherOrderBean> ();
            JSONArray otdergoodsJsonArr = object.optJSONArray ("otherOrder");
            if(otdergoodsJsonArr != null){
                for(int i = 0; i < otdergoodsJsonArr.length (); i++){
                    try {
                        otherOrder.add (new OtherOrderBean (otdergoodsJsonArr.getJSONObject (i)));
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                }
            }
            setCurOrderGoodsCount (object.optInt ("curOrderGoodsCount"));
        }

        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // curOrder is written, then otherOrder, then the count; the Parcel constructor reads
            // in that same order, so a swap here needs the matching swap there.
            dest.writeList (this.curOrder);
            dest.writeList (this.otherOrder);
            dest.writeInt (this.curOrderGoodsCount);
        }

        public static final Creator<GoodsListBean> CREATOR = new Creator<GoodsListBean>() {
            @Override
            public GoodsListBean createFromParcel ( Parcel source ) {
                return new GoodsListBean (source);
            }

            @Override
            public GoodsListBean[] newArray ( int size ) {
                return new GoodsListBean[size];
            }
        };

        protected GoodsListBean ( Parcel in ) {
            // Each list is created before readList because readList fills a supplied list instead
            // of returning one.
            this.curOrder = new ArrayList<CurOrderBean> ();
            in.readList (this.curOrder , CurOrderBean.class.getClassLoader ());
            this.otherOrder = new ArrayList<OtherOrderBean> ();
            in.readList (this.otherOrder , OtherOrderBean.class.getClassLoader ());
            this.curOrderGoodsCount = in.readInt ();
        }
    }

    /**
     * Image and quantity for goods of another order; it has the same two fields and parcel layout
     * as CurOrderBean but is a separate type.
     */
    public static class OtherOrderBean implements Parcelable {

        private String image;
        private int num;

        public String getImage ( ) {
            return image;
        }

        public void setImage ( String image ) {
            this.image = image;
        }

        public int getNum ( ) {
            return num;
        }

        public void setNum ( int num ) {
            this.num = num;
        }

        /**
         * A missing image becomes an empty string and a missing num becomes 0.
         */
        public OtherOrderBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            setImage (object.optString ("image"));
            setNum (object.optInt ("num"));
        }

        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // String first, then int; the Parcel constructor reads them back in exactly this
            // order.
            dest.writeString (this.image);
            dest.writeInt (this.num);
        }

        public static final Creator<OtherOrderBean> CREATOR = new Creator<OtherOrderBean>() {
            @Override
            public OtherOrderBean createFromParcel ( Parcel source ) {
                return new OtherOrderBean (source);
            }

            @Override
            public OtherOrderBean[] newArray ( int size ) {
                return new OtherOrderBean[size];
            }
        };

        protected OtherOrderBean ( Parcel in ) {
            this.image = in.readString ();
            this.num = in.readInt ();
        }
    }

    /**
     * Image and quantity for goods of the current order, parsed and parceled exactly like
     * OtherOrderBean.
     */
    public static class CurOrderBean implements Parcelable {

        private String image;
        private int num;

        public String getImage ( ) {
            return image;
        }

        public void setImage ( String image ) {
            this.image = image;
        }

        public int getNum ( ) {
            return num;
        }

        public void setNum ( int num ) {
            this.num = num;
        }

        /**
         * A missing image becomes an empty string and a missing num becomes 0.
         */
        public CurOrderBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            setImage (object.optString ("image"));
            setNum (object.optInt ("num"));
        }


        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // String first, then int, matching the reads in the Parcel constructor.
            dest.writeString (this.image);
            dest.writeInt (this.num);
        }

        public static final Creator<CurOrderBean> CREATOR = new Creator<CurOrderBean>() {
            @Override
            public CurOrderBean createFromParcel ( Parcel source ) {
                return new CurOrderBean (source);
            }

            @Override
            public CurOrderBean[] newArray ( int size ) {
                return new CurOrderBean[size];
            }
        };

        protected CurOrderBean ( Parcel in ) {
            this.image = in.readString ();
            this.num = in.readInt ();
        }
    }

    /**
     * Carrier details held as four strings: company, tel, logistics and url, each empty when
     * absent from the JSON.
     */
    public static class InfoBean implements Parcelable {

        private String company;
        private String tel;
        private String logistics;
        private String url;

        public String getCompany ( ) {
            return company;
        }

        public void setCompany ( String company ) {
            this.company = company;
        }

        public String getTel ( ) {
            return tel;
        }

        public void setTel ( String tel ) {
            this.tel = tel;
        }

        public String getLogistics ( ) {
            return logistics;
        }

        public void setLogistics ( String logistics ) {
            this.logistics = logistics;
        }

        public String getUrl ( ) {
            return url;
        }

        public void setUrl ( String url ) {
            this.url = url;
        }

        public InfoBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            setCompany (object.optString ("company"));
            setLogistics (object.optString ("logistics"));
            setTel (object.optString ("tel"));
            setUrl (object.optString ("url"));
        }

        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // The write order is company, logistics, tel, url, which differs from the field
            // declaration order; the Parcel constructor mirrors exactly this sequence, and both
            // must change together.
            dest.writeString (this.company);
            dest.writeString (this.logistics);
            dest.writeString (this.tel);
            dest.writeString (this.url);
        }

        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel ( Parcel source ) {
                return new InfoBean (source);
            }

            @Override
            public InfoBean[] newArray ( int size ) {
                return new InfoBean[size];
            }
        };

        protected InfoBean ( Parcel in ) {
            this.company = in.readString ();
            this.logistics = in.readString ();
            this.tel = in.readString ();
            this.url = in.readString ();
        }
    }

    /**
     * Three status strings kept as raw text; nothing in this class interprets their values.
     */
    public static class StatusBean implements Parcelable {

        private String status_type;
        private String status_value;
        private String status_extra;

        public String getStatus_type ( ) {
            return status_type;
        }

        public void setStatus_type ( String status_type ) {
            this.status_type = status_type;
        }

        public String getStatus_value ( ) {
            return status_value;
        }

        public void setStatus_value ( String status_value ) {
            this.status_value = status_value;
        }

        public String getStatus_extra ( ) {
            return status_extra;
        }

        public void setStatus_extra ( String status_extra ) {
            this.status_extra = status_extra;
        }

        /**
         * Absent keys leave empty strings, so a null object yields three empty status strings.
         */
        public StatusBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            setStatus_type (object.optString ("status_type"));
            setStatus_value (object.optString ("status_value"));
            setStatus_extra (object.optString ("status_extra"));
        }

        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // Written as type, value, extra, the same order the Parcel constructor reads them.
            dest.writeString (this.status_type);
            dest.writeString (this.status_value);
            dest.writeString (this.status_extra);
        }

        public static final Creator<StatusBean> CREATOR = new Creator<StatusBean>() {
            @Override
            public StatusBean createFromParcel ( Parcel source ) {
                return new StatusBean (source);
            }

            @Override
            public StatusBean[] newArray ( int size ) {
                return new StatusBean[size];
            }
        };

        protected StatusBean ( Parcel in ) {
            this.status_type = in.readString ();
            this.status_value = in.readString ();
            this.status_extra = in.readString ();
        }
    }

    /**
     * Not-received prompt for a package: an int flag, a text, a telephone string and the label for
     * a telephone button.
     */
    public static class NotReceivedBean implements Parcelable {

        /**
         * Stored as an int read with optInt, so a missing key gives 0; this class assigns no
         * meaning to its values.
         */
        private int isShowBtn;
        private String txt;
        private String tel;
        private String telBtnTxt;

        public int getIsShowBtn ( ) {
            return isShowBtn;
        }

        public void setIsShowBtn ( int isShowBtn ) {
            this.isShowBtn = isShowBtn;
        }

        public String getTxt ( ) {
            return txt;
        }

        public void setTxt ( String txt ) {
            this.txt = txt;
        }

        public String getTel ( ) {
            return tel;
        }

        public void setTel ( String tel ) {
            this.tel = tel;
        }

        public String getTelBtnTxt ( ) {
            return telBtnTxt;
        }

        public void setTelBtnTxt ( String telBtnTxt ) {
            this.telBtnTxt = telBtnTxt;
        }

        public NotReceivedBean(JSONObject object){
            if(object == null) object = new JSONObject ();
            setIsShowBtn (object.optInt ("isShowBtn"));
            setTxt (object.optString ("txt"));
            setTel (object.optString ("tel"));
            setTelBtnTxt (object.optString ("telBtnTxt"));
        }

        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // The int goes first and the three strings follow; reading them in any other order
            // would place the wrong bytes in each field.
            dest.writeInt (this.isShowBtn);
            dest.writeString (this.txt);
            dest.writeString (this.tel);
            dest.writeString (this.telBtnTxt);
        }

        public static final Creator<NotReceivedBean> CREATOR = new Creator<NotReceivedBean>() {
            @Override
            public NotReceivedBean createFromParcel ( Parcel source ) {
                return new NotReceivedBean (source);
            }

            @Override
            public NotReceivedBean[] newArray ( int size ) {
                return new NotReceivedBean[size];
            }
        };

        protected NotReceivedBean ( Parcel in ) {
            this.isShowBtn = in.readInt ();
            this.txt = in.readString ();
            this.tel = in.readString ();
            this.telBtnTxt = in.readString ();
        }
    }

    /**
     * One trace entry with context, time, location and ftime strings, built either from a JSON
     * object or from a single text.
     */
    public static class ListBean implements Parcelable {

        /**
         * Initialized to empty strings so the String constructor leaves the three fields it does
         * not set non-null.
         */
        private String context = "";
        private String time = "";
        private String location = "";
        private String ftime = "";

        public String getContext ( ) {
            return context;
        }

        public void setContext ( String context ) {
            this.context = context;
        }

        public String getTime ( ) {
            return time;
        }

        public void setTime ( String time ) {
            this.time = time;
        }

        public String getLocation ( ) {
            return location;
        }

        public void setLocation ( String location ) {
            this.location = location;
        }

        public String getFtime ( ) {
            return ftime;
        }

        public void setFtime ( String ftime ) {
            this.ftime = ftime;
        }

        /**
         * Reads all four keys, so every field ends up holding the JSON text or an empty string.
         */
        public ListBean ( JSONObject object ) {
            if(object == null) object = new JSONObject ();
            setTime (object.optString ("time"));
            setFtime (object.optString ("ftime"));
            setContext (object.optString ("context"));
            setLocation (object.optString ("location"));

        }

        /**
         * Sets only context; time, location and ftime keep their empty-string defaults, so new
         * ListBean("note") gives context "note" and time "". A null tip leaves context null.
         */
        public ListBean ( String tip ) {
            setContext (tip);
        }

        @Override
        public int describeContents ( ) {
            return 0;
        }

        @Override
        public void writeToParcel ( Parcel dest , int flags ) {
            // The order time, ftime, context, location differs from the field declarations; the
            // Parcel constructor reads in this same order.
            dest.writeString (this.time);
            dest.writeString (this.ftime);
            dest.writeString (this.context);
            dest.writeString (this.location);
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel ( Parcel source ) {
                return new ListBean (source);
            }

            @Override
            public ListBean[] newArray ( int size ) {
                return new ListBean[size];
            }
        };

        /**
         * The empty-string initializers run before this body, but each field is then overwritten
         * by readString, which gives null wherever null was written.
         */
        protected ListBean ( Parcel in ) {
            this.time = in.readString ();
            this.ftime = in.readString ();
            this.context = in.readString ();
            this.location = in.readString ();
        }
    }
}
