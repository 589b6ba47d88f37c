/*
 * Lets JavaScript, through the module name JPAddressBook, ask the user to pick a contact and
 * receive that contact's name and phone number. getAddressBook subscribes to the picker's result
 * and hands the JSON it emits to sentResult, which resolves the JavaScript promise.
 */
package com.pelvolin.rn.contact;

import com.base.ib.contact.ContactManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class JPContact extends ReactContextBaseJavaModule {

    public JPContact(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static final String REACT_CLASS= "JPAddressBook";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getAddressBook(final Promise promise) {
        ContactManager.getInstance().pickContact().subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(@NonNull JSONObject jsonObject) throws Exception {
                sentResult(jsonObject, promise);
            }
        });
    }

    /**
     * Copies only the name and telePhone fields. optString turns a missing field into an empty
     * string, so JavaScript always receives both keys.
     */
    private void sentResult(JSONObject jsonObject, Promise promise) {
        WritableMap map = Arguments.createMap();
        map.putString("name",jsonObject.optString("name"));
        map.putString("telePhone",jsonObject.optString("telePhone"));
        promise.resolve(map);
    }

}
