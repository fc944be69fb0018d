/*
 * Holds the user's current device, plan and two store filter selections in static fields, each
 * mirrored as Gson JSON in SessionPrefs under its own key. The getters return a field and read the
 * stored JSON only while that field is null. The save methods set the field and rewrite the stored
 * JSON. The two clear methods work by saving null: clearAll does this for all four selections and
 * clearPlanSelections for all but the device.
 */
package pe.com.ralsavik.sitelapp.cache;

import com.google.gson.Gson;

import pe.com.ralsavik.sitelapp.model.Summary;
import pe.com.ralsavik.sitelapp.model.catalog2.Equipment;
import pe.com.ralsavik.sitelapp.model.catalog.Plan;
import pe.com.ralsavik.sitelapp.util.SessionPrefs;

/**
 *
 * Clase utilizada para almacenar en storage del celular y memoria, todas las selecciones realizadas
 * por el usuario, por ejemplo, el equipo escogido, los filtros usados, el plan seleccionado,etc.
 *
 */
public class SelectionCache {

    /**
     * Each field starts null and is filled by its save method or by the first read of the stored
     * JSON.
     */
    private static Equipment currentDevice;
    private static Plan currentPlan;
    private static Summary currentStoreFilter;
    private static Summary currentStoreFilterByPlanDevice;

    /**
     * Saving null writes the JSON text null, which Gson reads back as null, so every getter here
     * returns null after this call, even after the fields are reset.
     */
    public static void clearAll(){
        saveCurrentDevice(null);
        saveCurrentPlan(null);
        saveCurrentStoreFilter(null);
        saveCurrentStoreFilterByPlanDevice(null);
    }

    /**
     * Keeps the chosen device but drops the plan and both store filters.
     */
    public static void clearPlanSelections(){
        saveCurrentPlan(null);
        saveCurrentStoreFilter(null);
        saveCurrentStoreFilterByPlanDevice(null);
    }

    public static Equipment getCurrentDevice(){

        if(currentDevice==null){
            String currentDeviceString = SessionPrefs.getSessionValue("currentEquipo");
            // An empty stored string means nothing was saved, and the method returns null.
            if(!currentDeviceString.equals("")){
                Gson gson = new Gson();
                currentDevice = gson.fromJson(currentDeviceString, Equipment.class);
            }
        }
        return currentDevice;
    }

    public static Plan getCurrentPlan(){

        if(currentPlan==null){
            String currentPlanString = SessionPrefs.getSessionValue("currentPlan");
            if(!currentPlanString.equals("")){
                Gson gson = new Gson();
                currentPlan = gson.fromJson(currentPlanString, Plan.class);
            }
        }
        return currentPlan;
    }

    public static Summary getCurrentStoreFilter(){

        if(currentStoreFilter==null){
            // The two filters are both Summary objects but use separate keys, currentFiltroTienda
            // and currentFiltroTiendaPorPlanEquipo, so each keeps its own value.
            String currentStoreFilterString = SessionPrefs.getSessionValue("currentFiltroTienda");
            if(!currentStoreFilterString.equals("")){
                Gson gson = new Gson();
                currentStoreFilter = gson.fromJson(currentStoreFilterString, Summary.class);
            }
        }
        return currentStoreFilter;
    }

    public static Summary getCurrentStoreFilterByPlanDevice(){

        if(currentStoreFilterByPlanDevice==null){
            String currentStoreFilterByPlanDeviceString = SessionPrefs.getSessionValue("currentFiltroTiendaPorPlanEquipo");
            if(!currentStoreFilterByPlanDeviceString.equals("")){
                Gson gson = new Gson();
                currentStoreFilterByPlanDevice = gson.fromJson(currentStoreFilterByPlanDeviceString, Summary.class);
            }
        }
        return currentStoreFilterByPlanDevice;
    }

    /**
     * If serialization throws, an empty string is stored while the field keeps the new value in
     * memory.
     */
    public static void saveCurrentStoreFilter(Summary response){
        currentStoreFilter = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(currentStoreFilter);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentFiltroTienda", responseJson);
    }

    public static void saveCurrentPlan(Plan response){
        currentPlan = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(currentPlan);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentPlan", responseJson);
    }


    /**
     * Writes under currentEquipo, the key getCurrentDevice reads; only clearAll clears it.
     */
    public static void saveCurrentDevice(Equipment response){
        currentDevice = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(currentDevice);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentEquipo", responseJson);
    }

    /**
     * Stores the plan-and-device store filter under its own key, independent of
     * saveCurrentStoreFilter.
     */
    public static void saveCurrentStoreFilterByPlanDevice(Summary response){
        currentStoreFilterByPlanDevice = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(currentStoreFilterByPlanDevice);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentFiltroTiendaPorPlanEquipo", responseJson);
    }



}
