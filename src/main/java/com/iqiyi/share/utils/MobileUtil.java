/*
 * Gathers phone-side data for the app: builds a JSON list of device contacts with their numbers,
 * looks up a contact name by number, reads and normalizes the SIM line number, shows or hides the
 * soft keyboard, and checks whether a uid belongs to the logged-in user. Contact and telephony
 * reads go through the shared Application instance's content resolver and system services, so that
 * instance must already exist. getContactJson prefers a previously saved upload file over a fresh
 * contacts scan.
 */
package com.iqiyi.share.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.share.controller.observer.observable.UserLoginObservable;
import com.iqiyi.share.model.UserLoginModel;
import com.iqiyi.share.system.Application;
import com.iqiyi.share.system.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileUtil {

    /**
     * Returns the contents of the per-number upload file when it is non-empty; otherwise it falls
     * back to getContact, which may itself return null when no contact has a phone number.
     */
    public static String getContactJson(String UserPhoneNumber) {
        String contact = null;
        contact = FileUtil.stringFromFile(Tools.getUploadContactPath(UserPhoneNumber));
        if (TextUtils.isEmpty(contact))
            contact = getContact();
        return contact;
    }

    /**
     * Walks every contact row. For each contact flagged as having a phone, it runs a second query
     * for that contact's phone rows and joins all the numbers with commas, so a contact with
     * numbers 111 and 222 becomes {"name":..., "phone":"111,222"}. Contacts without numbers are
     * skipped, and the method returns null rather than "[]" when nothing was collected.
     */
    public static String getContact() {
        String result = null;
        JSONArray array = null;

        Cursor cursor = Application.getInstance().getContentResolver()
                .query(Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {

            String number = "";
            String contactId = cursor.getString(cursor
                    .getColumnIndex(Contacts._ID));
            String name = cursor.getString(cursor
                    .getColumnIndex(Contacts.DISPLAY_NAME));
            int hasPhone = cursor.getInt(cursor
                    .getColumnIndex(Contacts.HAS_PHONE_NUMBER));
            if (hasPhone > 0) {
                Cursor phones = Application.getInstance().getContentResolver()
                        .query(Phone.CONTENT_URI, null,
                                Phone.CONTACT_ID + " = " + contactId, null, null);
                if (phones.moveToFirst()) {
                    do {
                        // 遍历所有电话号码
                        final int typeColumnIndex = phones.getColumnIndex(Phone.NUMBER);
                        String phoneNumber = phones.getString(typeColumnIndex);
                        number = number + phoneNumber + ",";
                    } while (phones.moveToNext());
                }
                phones.close();
            }
            // Strips the trailing comma left by the loop, so "111,222," becomes "111,222". The
            // array is created only here, so a scan that finds no numbers leaves it null.
            if (number.length() > 0 && number.endsWith(",")) {
                number = number.substring(0, number.length() - 1);
                if (array == null)
                    array = new JSONArray();
                if (name != null && number != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", name);
                        object.put("phone", number);
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        cursor.close();
        if (array != null && array.length() > 0) {
            result = array.toString();
        }
        return result;
    }

    /**
     * Matches Phone.NUMBER exactly through a bound argument, so a number stored with different
     * formatting or a country prefix does not match. Returns the first matching display name, or
     * null.
     */
    public static String getUserNameWithPhoneNum(String num) {
        String username = null;
        Cursor phones = Application.getInstance().getContentResolver()
                .query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME},
                        Phone.NUMBER + " = ?", new String[]{String.valueOf(num)}, null);
        if (phones.moveToFirst()) {
            int typeColumnIndex = phones.getColumnIndex(Phone.DISPLAY_NAME);
            username = phones.getString(typeColumnIndex);
        }
        phones.close();
        return username;
    }

    /**
     * Reads the SIM line number and drops a leading "+86", so "+861234" becomes "1234". Any other
     * value, including null or empty, is returned unchanged.
     */
    public static String getPhoneNumber() {
        TelephonyManager tManager = (TelephonyManager) Application.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
        String phoneNumberTm = tManager.getLine1Number();
        String UserPhoneNumber;
        if (!TextUtils.isEmpty(phoneNumberTm) && phoneNumberTm.startsWith("+86")) {
            UserPhoneNumber = phoneNumberTm.substring(3);
        } else
            UserPhoneNumber = phoneNumberTm;
        return UserPhoneNumber;
    }

    /**
     * 显示/隐藏输入键盘
     *
     * @param open true=显示; false=隐藏
     */
    public static void showInputKeyboard(boolean open, View WeajetView) {
        InputMethodManager imm = (InputMethodManager) Application.getInstance().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is made focusable and given focus first because showSoftInput works on the view
        // that holds input focus. Hiding uses the view's window token instead.
        if (open) { // 显示
            WeajetView.setFocusable(true);
            WeajetView.setFocusableInTouchMode(true);
            WeajetView.requestFocus();
            WeajetView.requestFocusFromTouch();
            imm.showSoftInput(WeajetView, 0);
        } else { // 隐藏
            imm.hideSoftInputFromWindow(WeajetView.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            IBinder windowToken = activity.getCurrentFocus().getWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * True only when a user is logged in and that user's uid equals the argument; a null argument
     * yields false.
     */
    public static boolean isOwer(String uid) {
        boolean result = false;
        UserLoginModel userLoginModel = UserLoginObservable.getInstance().getData();
        if (userLoginModel != null && userLoginModel.isLogin()
                && userLoginModel.getBaseUserInfoModel().getUid().equals(uid)) {
            result = true;
        }
        return result;
    }
}
