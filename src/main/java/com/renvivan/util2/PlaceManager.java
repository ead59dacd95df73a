/*
 * Keeps the app's place list in an eagerly created singleton and reads the saved login name,
 * password and place fields from SharedPrefs. loadPlaces fetches the list through AccountApi on
 * TaskExecutor once and then serves it from memory. It fetches again only when the cached list is
 * empty. The static helpers join a dialing code to a number, turning '+' into '0', and check a
 * phone number against its prefix.
 */
package com.renvivan.util2;

import android.content.Context;
import android.text.TextUtils;

import com.renvivan.R;
import com.renvivan.model.PlaceBean;
import com.renvivan.model.ResponseBean;
import com.renvivan.util3.SharedPrefs;

import java.util.ArrayList;

public class PlaceManager {

    private static PlaceManager INSTANCE = new PlaceManager();
    /**
     * Set only by a successful fetch; a failed fetch leaves it false, so the next loadPlaces call
     * retries.
     */
    private static boolean placesLoaded = false;

    private ArrayList<PlaceBean> places = new ArrayList();

    private PlaceManager() {

    }

    public static PlaceManager getInstance() {
        return INSTANCE;
    }

    public static String getLoginName() {
        return SharedPrefs.getInstance().getString("loginName", "");
    }

    public static String getPassword() {
        return SharedPrefs.getInstance().getString("password", "");
    }

    public static String getPlaceName() {
        return SharedPrefs.getInstance().getString("place_name", "");
    }

    public static String getPlaceNum() {
        return SharedPrefs.getInstance().getString("place_num", "");
    }

    public static String getFullAccount() {
        String code = SharedPrefs.getInstance().getString("place_num", "");
        String phone = SharedPrefs.getInstance().getString("loginName", "");
        // Example: place_num "+44" and loginName " 7700 " give "044" + "7700" = "0447700".
        return code.replace("+", "0").trim() + phone.trim();
    }

    public static String getDisplayPhone() {
        // Always prefixed with +86, whatever place is stored.
        return "+86" + "-" + getLoginName();
    }

    public ArrayList<PlaceBean> getPlaces() {
        return places;
    }

    public void loadPlaces(PlaceCallback callback) {
        loadPlaces(callback, null);
    }

    public static PlaceBean getCurrentPlace(Context context) {
        PlaceBean outputPlace = SharedPrefs.getInstance().getPlace();
        if (outputPlace != null) {
            return outputPlace;
        }
        // Fallback when nothing is saved: a place built from the lan_name and lan_code string
        // resources.
        return new PlaceBean(context.getString(R.string.lan_name), context.getString(R.string.lan_code));
    }

    public void loadPlaces(final PlaceCallback callback, Context context) {
        if (!placesLoaded) {
            RequestTask<ArrayList<PlaceBean>> getPlacesTask = new RequestTask<ArrayList<PlaceBean>>() {
                @Override
                public ResponseBean<ArrayList<PlaceBean>> sendRequest() {
                    AccountApi api = new AccountApi();
                    return api.fetchPlaces();
                }

                @Override
                public void onSuccess(ResponseBean<ArrayList<PlaceBean>> response) {
                    LoadingDialog.dismissLoading();
                    placesLoaded = true;
                    ArrayList<PlaceBean> temp = response.getObject();
                    PlaceManager.getInstance().setPlaces(temp);
                    // places is the field just replaced by setPlaces, because the private
                    // constructor leaves INSTANCE as the only PlaceManager.
                    callback.onPlacesLoaded(places);
                }

                @Override
                public void onFail(ResponseBean<ArrayList<PlaceBean>> response) {
                    // Passes the current list, which may be empty, so callers get a callback on
                    // failure too.
                    callback.onPlacesLoaded(places);
                }
            };
            if (context != null) {
                getPlacesTask.setDialog(context, context.getString(R.string.process_loading), true);
            }
            TaskExecutor.execute(getPlacesTask);
        } else {
            if (places.size() != 0) {
                callback.onPlacesLoaded(places);
            } else {
                // A loaded but empty list clears the flag and recurses once into the fetch branch,
                // so an empty result is requested again.
                placesLoaded = false;
                loadPlaces(callback, context);
            }
        }
    }

    public synchronized void setPlaces(ArrayList<PlaceBean> temp) {
        places = temp;
    }

    public interface PlaceCallback {
        void onPlacesLoaded(ArrayList<PlaceBean> places);
    }

    public static String formatFullNumber(String middle, PlaceBean placeBean) {
        String code = placeBean.getPlace_num();
        return formatFullNumber(middle, code);
    }

    public static String formatFullNumber(String middle, String code) {
        // Example: code "+1" and middle " 555 " give "01555".
        return code.replace("+", "0").trim() + middle.trim();
    }

    public static boolean isValidPhone(String inputPhone, String prefix) {
        boolean isValid = false;
        // Outside the +86 and 0086 prefixes any non-empty input passes. For those two prefixes the
        // number must be 11 digits starting with 1: "12345678901" passes, "2345678901" fails.
        if (!prefix.equals("+86") && !prefix.equals("0086") && !TextUtils.isEmpty(inputPhone)) {
            isValid = true;
        } else if (inputPhone.matches("^1\\d{10}$")) {
            isValid = true;
        }
        return isValid;
    }
}
