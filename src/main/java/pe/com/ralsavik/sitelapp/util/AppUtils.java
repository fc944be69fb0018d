package pe.com.ralsavik.sitelapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.app.RALSAVIKAplication;
import pe.com.ralsavik.sitelapp.dto.catalog.CatalogList;
import pe.com.ralsavik.sitelapp.login.LoginScreenConfig;
import pe.com.ralsavik.sitelapp.ui.view.PreciosTextView;

/***
 * Clase para implementar métodos necesarios para la aplicación.
 *
 */
public final class AppUtils {

    /////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////ATRIBUTOS/////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /*** Almacenamiento de los resultados de la información de la tabla ubigeo.

     */
    private static CatalogList cachedConfig;

    /**
     * Resuelve la configuración ubigeo.
     *
     * @return Retorna la configuración ubigeo.
     */
    public static CatalogList getConfig() {
        // Lazy cache: the asset is parsed once per process. If the asset cannot be read, the JSON
        // is null and Gson returns null. The cache then stays null and loading is retried on the
        // next call.
        if (cachedConfig == null) {
            String json = loadUbigeoJson(RALSAVIKAplication.getContext());
            cachedConfig = new Gson().fromJson(json, CatalogList.class);
        }
        return cachedConfig;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////INFORMACION DEL DEVICE Y DE LA RED/////////////
    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Método para obtener la información del dispositivo desde donde se esta realizando la petición.
     *
     * @return Devuelve la información del dispositivo.
     */
    public static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        // Result is manufacturer, model, release and an SDK field name, joined by single spaces.
        builder.append(android.os.Build.MANUFACTURER)
                .append(" ").append(android.os.Build.MODEL)
                .append(" ").append(android.os.Build.VERSION.RELEASE)
                .append(" ").append(android.os.Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION
                .SDK_INT].getName());

        return builder.toString();
    }
    /***
     * Método que devuelve la IP real del host.
     *
     * @return Devuelve la IP real del host.
     */
    public static String getLocalIpAddress() {
        // Returned when no non-loopback IPv4 address is found or interface enumeration fails.
        String ipAddress = "0.0.0.0";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                     enumIpAddress.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    // The first match wins, so interface order decides which address is returned.
                    // IPv6 and loopback addresses are skipped.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return ipAddress;
    }

    /************
     * Obtiene el IMEI del equipo.
     *
     * @return Devuelve el IMEI del equipo.
     */
    public static String getDeviceId() {
        Context context = RALSAVIKAplication.getContext();
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Random random = new Random();
        int randomValue = random.nextInt(2000);
        // Needs the phone-state permission at runtime; without it the platform throws
        // SecurityException.
        return telephonyManager.getDeviceId();
    }

    /***
     * Método que permite obtener la Mac del dispositivo desde donde se esta realizando la petición.
     *
     * @return Devuelve un objeto java.lang.String conteniendo la Mac.
     */
    public static String getMacAddress(){
        Context context = RALSAVIKAplication.getContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Reads the MAC reported by the Wi-Fi connection info.
        return wifiInfo.getMacAddress();
    }

    /**
     * Verifica si hay una red activa conectada o conectandose.
     *
     * @param context Contexto para obtener el servicio de conectividad.
     * @return Devuelve true si hay conexion disponible.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case yields
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }



    /////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////UTILITARIOS PARA EL ITEM DE COMENTARIOS/////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    /***
     * Método para obtener los nombres de cada mes.
     *
     * @return Los nombres de cada mes.
     */
    public static String[] getMonthNames(){
        String meses[] = {
                "Enero",
                "Febrero",
                "Marzo",
                "Abril",
                "Mayo",
                "Junio",
                "Julio",
                "Agosto",
                "Septiembre",
                "Octubre",
                "Noviembre",
                "Diciembre"
        };

        return meses;
    }
    /****
     * Método para obtener la representación de un número de mes como un nomobre.
     *
     * @param month Número del mes.
     * @return Retorna el nombre del mes representado por el número ingresado como parámetro.
     */
    public static String getMonthName(final String month){
        String[] meses = getMonthNames();
        // The month is 1-based text, e.g. "03" gives index 2, "Marzo". Non-numeric text throws
        // NumberFormatException; values outside 1..12 throw ArrayIndexOutOfBoundsException.
        return meses[Integer.parseInt(month)-1];
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////Utilitarios para datos detallados del ITEM/////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    /**
     * Normaliza el precio del producto quitando el simbolo de moneda, las comas y los espacios.
     *
     * @param price Precio a normalizar
     * @return Deveriva el string normalizado
     */
    public static String normalizePrice( String price) {
        /* Saco el simbolo de moneda, las comas y los espacios en blanco */
        price = price.toUpperCase().replace("S/.", "");
        // Uppercasing first lets a lowercase "s/." prefix match too. For example, "S/. 1,299.90"
        // becomes "1299.90".
        price = price.replace(",", "");
        price = price.replace(" ", "");

        return price;
    }
    /**
     * Setea el precio entero y decimal del producto.
     */
    public static void setPriceText( String input, PreciosTextView priceTextView){
        // For example, "1299.9" gives entero "1299" and decimal "90", and "15" gives "15" and
        // "00". Decimals longer than two digits are kept unchanged.
        String[] parts = input.split("\\.");
        if (parts.length <= 1) {
            priceTextView.setPrecioEntero(input);
            priceTextView.setPrecioDecimal("00");
        } else {
            String entero = parts[0];
            String decimal = parts[1];
            if(decimal.length()==1){
                decimal +="0";
            }
            priceTextView.setPrecioEntero(entero);
            priceTextView.setPrecioDecimal(decimal);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////CONVERSION O CREACION DE BITMAPS DESDE URLS////////////////
    //////////////////////////////////////////////////////////////////////////////////////
    /***
     * Método que obtiene el uri Local de una imagen local, subirla, o resultar de una toma directa con la cámara.
     *
     * @return Devuelve el Uri del archivo temporal de imagen.
     */
    public static Uri getTempImageUri() {
        // If the temp directory cannot be created the file is null, and Uri.fromFile throws
        // NullPointerException.
        return Uri.fromFile(getTempImageFile());
    }
    /***
     * Método que nos permite descargar las imágenes de una url dada.

     * @param url Url de la cual se obtendrá el bitmap de la imagen.
     * @param outputPath Dirección de almacenamiento de la imagen descargada.
     * @return Devuelve true si la imagen se guardo en la ruta dada.
     */
    public static boolean downloadImageToFile(String url, String outputPath) {
        Context context = RALSAVIKAplication.getContext();
        Bitmap bitmap = null;
        try {
            bitmap = Picasso.with(context)
                    .load(url)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while fetching leaves bitmap null, and the method returns false without
        // touching the file.
        if(bitmap != null){
            File file = new File(outputPath);
            try {
                // createNewFile returns false if the file already exists. The stream then
                // overwrites its contents.
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /***
     * Método que devuelve el archivo temporal para la imagen.
     *
     * @return Devuelve el archivo, o null si no se pudo crear el directorio.
     */
    private static File getTempImageFile() {
        final String tempImageName = "IMG_TEMP.jpg";
        final String tempDirectory = "Temp";
        // Lives in the shared public Pictures directory, so it needs external storage access.
        File outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), tempDirectory);

        if(!outDir.exists() && !outDir.mkdirs()){
            Logger.logMessage("", "Oops! Failed create " + tempDirectory + " directory");
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String date = format.format(new Date());
        // The fixed name means every call points to the same file, so a new capture replaces the
        // previous one.
        return new File(outDir.getPath() + File.separator +tempImageName);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //////////////////////METODOS DE USABILIDAD DE IMAGENES/////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Resuelve la imagen de acuerdo a la densidad del dispositivo que estemos utilizando.
     *
     * @param activity Recibe como parámetro una actividad obtenida desde que se hace el llamado a este método.
     * @param appConfig Recibe como parámetro la Configuración para el login para obtener los paths según configuracion.
     * @return Devuelve el nombre de la imagen para los backgrounds del login.
     */
    public static String resolveLoginImageByDensity(Activity activity, LoginScreenConfig appConfig){
        String imageName;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Buckets: low and medium use part 1, high uses part 2, xhigh uses part 3. xxhigh, xxxhigh
        // and any other density (e.g. 420 dpi) use part 4.
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                //ldpi
                imageName = appConfig.getBackgroundDp1();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                //mdpi
                imageName = appConfig.getBackgroundDp1();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                //hdpi
                imageName = appConfig.getBackgroundDp2();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                //xhdpi
                imageName = appConfig.getBackgroundDp3();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                //xxhdpi
                imageName = appConfig.getBackgroundDp4();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                //xxxhdpi
                imageName = appConfig.getBackgroundDp4();
                break;
            default:
                //default
                imageName = appConfig.getBackgroundDp4();
                break;
        }

        return imageName;
    }

    /***
     * Método para obtener el path donde se almacenara la imágen del login, si es que no existe.

     * @return nos devuelve el Path en String donde se almacena la imagen.
     */
    public static String getLoginImagePath(){
        // Inside the app's private files directory, so no storage permission is needed.
        return RALSAVIKAplication.getContext().getFilesDir().getPath() + "/login.jpg";
    }
    /***
     * Método para obtener el path donde se almacenara el logo, si es que no existe.

     * @return nos devuelve el Path en String donde se almacena la imagen.
     */
    public static String getLogoPath(){
        return RALSAVIKAplication.getContext().getFilesDir().getPath() + "/logo.jpg";
    }
    /**
     * Resuelve el logo de acuerdo a la densidad del dispositivo que estemos utilizando.
     *
     * @param activity Recibe como parámetro una actividad obtenida desde que se hace el llamado a este método.
     * @param appConfig Recibe como parámetro la Configuración para el login para obtener los paths según configuracion.
     * @return Devuelve el nombre de la imagen del logo.
     */
    public static String resolveLogoByDensity(Activity activity, LoginScreenConfig appConfig){
        String imageName;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Same density mapping as resolveLoginImageByDensity, applied to the logo parts.
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                //ldpi
                imageName = appConfig.getLogoDp1();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                //mdpi
                imageName = appConfig.getLogoDp1();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                //hdpi
                imageName = appConfig.getLogoDp2();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                //xhdpi
                imageName = appConfig.getLogoDp3();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                //xxhdpi
                imageName = appConfig.getLogoDp4();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                //xxxhdpi
                imageName = appConfig.getLogoDp4();
                break;
            default:
                //default
                imageName = appConfig.getLogoDp4();
                break;
        }

        return imageName;
    }
    /***
     * Carga el logo almacenado en su path especifico, en un ImageView.
     *
     * @param logo ImageView donde se cargará la imagen.
     */
    public static void loadLogoImage(ImageView logo){
        // Cargamos la imagen
        String fullImagePath = getLogoPath();
        File logoFile = new File(fullImagePath);
        // With no file the ImageView keeps whatever it showed. An undecodable file gives a null
        // bitmap, which clears the image.
        if (logoFile.exists()) {

            try{
                Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                logo.setImageBitmap(bitmap);
            }catch (Exception e){
                e.printStackTrace();
                Logger.logException("", e);
            }
        }
    }

    //////////////////////////////LECTURAS DE ARCHIVOS ////////////////////////////////////
    /**
     * Carga el json desde un archivo con datos del ubigeo en un asset local.
     *
     * @param context Recibe como parámetro un Content.
     * @return Devuelve en un String el contenido del asset con información de ubigeo.
     */
    private static String loadUbigeoJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("ubigeo.json");
            // available() is taken as the full asset size and one read is expected to fill the
            // buffer. Returns null if the asset cannot be opened or read.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return json;
    }
    ///////////////////////////////////////////////UTILITARIOS GENERICOS ///////////////////////////
    /***
     * Método para poner el foco a un EditText y elevar el teclado.
     *
     * @param activity Actividad desde la cual se le dará fóco al EditText.
     * @param view Vista del EditText.
     */
    public static void focusAndShowInput(Activity activity, View view){
        // The keyboard is only forced visible when the view actually accepted focus.
        if(view.requestFocus()){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Obtiene el texto trimeado de un EditText.
     *
     * @param editText EditText
     * @return Devuelve el texto obtenido.
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
    /**
     * Devuelve un valor booleando el cual indica si un texto esta vacío o no.
     *
     * @param textField El texto que será analizado para saber si no esta vacío o no.
     * @return Devuelve un valor booleando el cual indica si un campo esta vacío o no.
     */
    public static boolean isTextEmpty(EditText textField) {
        // Whitespace-only input counts as empty because the text is trimmed first.
        return getTrimmedText(textField).isEmpty();
    }



    ///////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////MENSAJES TOAST //////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /***
     * Muestra un mensaje toast con un corto mensaje
     *
     * @param message Mensaje corto que sera mostrado en el toast.
     */
    public static void showShortToast(final String message) {
        Toast.makeText(RALSAVIKAplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
    /***
     * Muestra un mensaje toast con un largo mensaje
     *
     * @param message Mensaje que sera mostrado en el toast.
     */
    public static void showLongToast(final String message) {
        Toast.makeText(RALSAVIKAplication.getContext(), message, Toast.LENGTH_LONG).show();
    }
    /**
     * Same as showLongToast.
     */
    public static void showToast(final String message) {
        Toast.makeText(RALSAVIKAplication.getContext(), message, Toast.LENGTH_LONG).show();
    }
    /**
     * Muestra un mensaje toast con un largo mensaje
     *
     * @param toastMessage Mensaje que sera mostrado en el toast.
     */
    public static void showErrorToast(final String toastMessage, final Exception exception) {
        // The exception argument is not used; only the message is shown.
        Toast.makeText(RALSAVIKAplication.getContext(), toastMessage, Toast.LENGTH_LONG).show();
    }

    ////////////////////////////////////METODOS PARA UTILITARIOS DE EVENTOS EN LA VISTA/////////
    /***
     * Builder para dialogo de confirmación
     *
     * @param title Título del builder
     * @param body Mensaje detallado en el builder
     * @param context Contexto donde se debería gestionar el layout
     * @param positiveConfirm Evento de confirmación de si.
     * @param negativeConfirm Evento de confirmación de no.
     * @param cancelable Indica si el dialogo se puede cancelar.
     */
    public static void showConfirmDialog(final String title, final String body,
                                         final Context context,
                                         DialogInterface.OnClickListener positiveConfirm,
                                         DialogInterface.OnClickListener negativeConfirm,
                                         boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(body);
        // This parameter sets whether back or an outside tap can dismiss the dialog.
        builder.setCancelable(cancelable);

        // Si
        builder.setPositiveButton(context.getString(R.string.etiqueta_si), positiveConfirm);

        // No
        builder.setNegativeButton(context.getString(R.string.etiqueta_no), negativeConfirm);

        final AlertDialog alert = builder.create();
        alert.show();
        // Dialog buttons exist only after show(), so coloring has to come after it.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                context.getResources().getColor(R.color.texto_anarajando));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                context.getResources().getColor(R.color.texto_anarajando));
    }
    /**
     * Method para estilizar las cabeceras con los colores dados.
     *
     * @param headerTitle Recibe como parámetro el TextView el cual pintará.
     * @param resource Cadena texto procedido del # con los colores hexadecimal.
     */
    public static void setViewBackgroundColor(TextView headerTitle, String resource )
    {

        String imageColor = CommonUtils.toStringOrEmpty(resource);

        if(headerTitle != null) {

            // null marks "no color parsed", so any parsed color, opaque white too, is applied.
            int defaultColor = -1;
            Integer filterColor = null;
            try{
                defaultColor = Color.parseColor(imageColor);
                filterColor = defaultColor;
            }catch (Exception e){
            }


            if (filterColor != null) {
                headerTitle.setBackgroundColor(filterColor);
            }

        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////METODOS DE CONTACTOS ///////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Busca un nombre de contacto con un número telefónico dado.
     * @param phoneNumber Se recibe como parámetro el número telefónico a buscar.
     * @return Retorna un hashmap con el nombre de contacto almacenado en su agenda
     * a partir del número telefónico dado.
     */
    public static HashMap<String, String> findContactsByNumber(String phoneNumber) {
        Context context = RALSAVIKAplication.getContext();
        Uri lookupUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        HashMap<String, String> contactNames = new HashMap<String,String>();

        Cursor cursor;
        // A null or empty number queries every phone row in the contacts.
        if(CommonUtils.isNullOrEmpty(phoneNumber)) {
            cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
        }else{
            String selection = ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER + " LIKE ? OR "
                    + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
            // A leading % matches numbers ending in phoneNumber, e.g. "987654321" matches
            // "+51987654321".
            String[] selectionArgs = { "%" + phoneNumber, "%" + phoneNumber };
            cursor =  context.getContentResolver().query(lookupUri, projection, selection, selectionArgs, null);
        }
        if (cursor!=null && cursor.moveToFirst()) {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            do {
                String name = cursor.getString(nameIndex);
                String number = cursor.getString(numberIndex);
                // Every row is stored under the searched number, so only the last matching name
                // remains. An empty search stores under that same key.
                contactNames.put(phoneNumber, name);
            }while(cursor.moveToNext());

            try {
                /* Cerrar cursor*/
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return contactNames;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////METODOS PARA MANEJAR CATEGORIAS DE PRODUCTOS//////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Obtiene la posible categoría del producto dando como resultado un nombre de categoría
     * código, proporcionado por un servicio web.
     *
     * @param codigoCategoria El código de la categoría del producto.
     * @return Devuelve el identificador de la imagen para la categoría dada.
     */
    public static int getCategoryIcon(final String codigoCategoria) {
        int drawable;
        // Switching on a null code throws NullPointerException. An unknown code returns -1, which
        // is not a drawable id, so callers must check for it.
        switch (codigoCategoria) {
            case "PR":
                drawable = R.drawable.icon_procesador;
                break;
            case "CP":
            case "CF":
                drawable = R.drawable.icon_camar;
                break;
            case "SO":
                drawable = R.drawable.icon_sistema;
                break;
            case "PA":
                drawable = R.drawable.icon_pnatlla;
                break;
            default:
                drawable = -1;
                break;
        }
        return drawable;
    }


}
