/*
 * Shows and edits the profile of the user named in the session's auth request: it fetches the
 * profile on a background task, fills the form, lets the user change phone, birth date, email,
 * gender, worker flag, company, location, address and avatar photo, and saves the result. Data
 * flows from LoadUserDataTask into fillForm, which also builds the department, province and
 * district lists from one shared catalog by code prefixes. The finish button runs validateForm and
 * then saveData, which hands a CustomerProfile and an optional ImageData to SaveUserDataTask.
 * Avatar changes go through a camera or gallery intent and then MisDatosFotoActivity, with the
 * bitmap passed through the static photo fields. The company picker reuses the load task with an
 * only-companies request and returns its choice through onItemPicked.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.model.Option;
import pe.com.ralsavik.sitelapp.dto.catalog.CatalogItem;
import pe.com.ralsavik.sitelapp.customer.Company;
import pe.com.ralsavik.sitelapp.customer.CustomerInfo;
import pe.com.ralsavik.sitelapp.customer.UserFilter;
import pe.com.ralsavik.sitelapp.dto.images.ImageData;
import pe.com.ralsavik.sitelapp.model.profile.CustomerProfile;
import pe.com.ralsavik.sitelapp.model.profile.CustomerProfileResponse;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.activity.MisDatosFotoActivity;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerFilterDialog;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerFilterView;
import pe.com.ralsavik.sitelapp.ui.view.SpinnerView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.DateUtils;

import retrofit2.Response;

/**
 * Acts as its own click listener for the finish button, the avatar views and the company field,
 * and as the pick listener for the company dialog; everything runs on the UI thread except the two
 * task bodies.
 */
public class MisDatosFragment extends BaseFragment implements View.OnClickListener, SpinnerFilterDialog.OnItemPickedListener {
    public static final String TAG = MisDatosFragment.class.getName();
    /**
     * Static, so the bitmap outlives this instance and is open to other classes; it is the source
     * of the large upload image and of the avatar shown after the photo screen returns, and is
     * cleared after a successful save.
     */
    public static Bitmap photo;
    /**
     * Encoded as the medium image; a photo is encoded only when both this and photo are non-null.
     */
    public static Bitmap photoThumbnail;
    private DatePickerDialog datePickerDialog;
    private List<CatalogItem> departments;
    private List<CatalogItem> provinces;
    private List<CatalogItem> districts;
    private List<Company> companyList;
    /**
     * Company sent on save; set by fillForm from the profile or by a dialog pick.
     */
    private Option selectedCompany = new Option();
    private ArrayAdapter<CatalogItem> departmentAdapter;
    private ArrayAdapter<CatalogItem> provinceAdapter;
    private ArrayAdapter<CatalogItem> districtAdapter;
    /**
     * Set by the delete option; when true and avatarChanged is false, saveData sends an image
     * request with empty large and medium images.
     */
    private boolean avatarDeleted = false;
    /**
     * Set when the photo screen returns with a bitmap; it wins over avatarDeleted in saveData
     * because it is checked second. Both flags are cleared only after a successful save.
     */
    private boolean avatarChanged = false;
    /**
     * Output location handed to the camera; kept in a field because onActivityResult passes it on
     * to the photo screen after the capture returns.
     */
    private Uri photoUri;
    /**
     * Last full profile loaded; null until the first successful load, which is why onCreateView
     * starts a load only while it is null. saveData copies the customer code and social codes from
     * it.
     */
    private CustomerInfo userProfile;
    private SaveUserDataTask saveTask;
    /**
     * Shared by profile and company loads, so a company request is dropped while a profile load is
     * still running, and the reverse.
     */
    private LoadUserDataTask loadTask;
    /**
     * While true, the next department selection callback is ignored; fillForm sets it so the
     * callback raised by filling the spinner does not rebuild the province list it has just built
     * and positioned. The first callback turns it off, so later user choices rebuild provinces.
     */
    private boolean ignoreDepartmentSelection = true;
    /**
     * Same guard for the province spinner, protecting the district list fillForm built from the
     * stored province code.
     */
    private boolean ignoreProvinceSelection = true;

    private View rootView;
    /**
     * Positions found in fillForm for the stored codes; -1 when the code is not in its list, in
     * which case that spinner keeps its default selection.
     */
    private int departmentPosition;
    private int provincePosition;
    private int districtPosition;

    private ImageView placeholderAvatar;
    private CircularImageView avatarImage;
    private TextView textName;
    private TextView labelName;
    private TextView textLastNames;
    private TextView labelLastNames;
    private TextView textDocument;
    private TextView labelDocument;
    private TextView labelPhone;
    private TextView labelBirthDate;
    private TextView labelEmail;
    private TextView labelGender;
    private TextView labelWorker;
    private TextView labelCompany;
    private TextView labelDepartment;
    private TextView labelProvince;
    private TextView labelAddress;

    private RadioButton radioMale;
    private RadioButton radioFemale;
    private RadioButton radioYes;
    private RadioButton radioNo;

    private EditText editPhone;
    private EditText editDay;
    private EditText editMonth;
    private EditText editYear;
    private EditText editEmail;
    private EditText editAddress;

    private SpinnerFilterView spinnerCompany;
    private SpinnerView spinnerDepartment;
    private SpinnerView spinnerProvince;
    private SpinnerView spinnerDistrict;
    private TextView labelDistrict;

    private LinearLayout formLayout;
    private LinearLayout dateLayout;
    private TextView errorText;
    private ButtonView finishButton;
    private TextView changeImageText;

    /**
     * tag is set here, so build the fragment through this factory rather than the
     * constructor.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new MisDatosFragment();
        fragment.tag = MisDatosFragment.class.getName();
        return fragment;
    }

    @Override
    public void onRetry() {
        // Reruns the full profile load; if a load is still running the call does nothing.
        loadUserProfile();
    }

    private void bindViews() {
        // The base class binds its own views from the same root before the fields below are looked
        // up.
        super.initBaseViews(rootView);

        // Every lookup reads from rootView, so this must run after inflation and before
        // setListeners, fillLabels or any task callback touch these fields.
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        finishButton = (ButtonView) rootView.findViewById(R.id.btnFinalizar);
        editAddress = (EditText) rootView.findViewById(R.id.etDireccion);
        labelAddress = (TextView) rootView.findViewById(R.id.etiquetaDireccion);
        spinnerDistrict = (SpinnerView) rootView.findViewById(R.id.spDistrito);
        labelDistrict = (TextView) rootView.findViewById(R.id.etiquetaDistrito);
        spinnerProvince = (SpinnerView) rootView.findViewById(R.id.spProvincia);
        labelProvince = (TextView) rootView.findViewById(R.id.etiquetaProvincia);
        spinnerDepartment = (SpinnerView) rootView.findViewById(R.id.spDepartamento);
        labelDepartment = (TextView) rootView.findViewById(R.id.etiquetaDepartamento);
        spinnerCompany = (SpinnerFilterView) rootView.findViewById(R.id.spEmpresa);
        labelCompany = (TextView) rootView.findViewById(R.id.etiquetaEmpresa);
        radioNo = (RadioButton) rootView.findViewById(R.id.rbNo);
        radioYes = (RadioButton) rootView.findViewById(R.id.rbSi);
        labelWorker = (TextView) rootView.findViewById(R.id.etiquetaTrabajador);
        radioFemale = (RadioButton) rootView.findViewById(R.id.rbFemenino);
        radioMale = (RadioButton) rootView.findViewById(R.id.rbMasculino);
        labelGender = (TextView) rootView.findViewById(R.id.etiquetaGenero);
        editEmail = (EditText) rootView.findViewById(R.id.etCorreo);
        labelEmail = (TextView) rootView.findViewById(R.id.etiquetaCorreo);
        editYear = (EditText) rootView.findViewById(R.id.etAnio);
        editMonth = (EditText) rootView.findViewById(R.id.etMes);
        editDay = (EditText) rootView.findViewById(R.id.etDia);
        labelBirthDate = (TextView) rootView.findViewById(R.id.etiquetaFechaNacimiento);
        editPhone = (EditText) rootView.findViewById(R.id.etTelefonoContacto);
        labelPhone = (TextView) rootView.findViewById(R.id.etiquetaTelefono);
        textDocument = (TextView) rootView.findViewById(R.id.tvDocumento);
        labelDocument = (TextView) rootView.findViewById(R.id.etiquetaDocumento);
        textLastNames = (TextView) rootView.findViewById(R.id.tvApellidos);
        labelLastNames = (TextView) rootView.findViewById(R.id.etiquetaApellidos);
        textName = (TextView) rootView.findViewById(R.id.tvNombre);
        labelName = (TextView) rootView.findViewById(R.id.etiquetaNombre);
        avatarImage = (CircularImageView) rootView.findViewById(R.id.imgAvatar);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llFecha);
        errorText = (TextView) rootView.findViewById(R.id.tvMensajeError);
        placeholderAvatar = (ImageView) rootView.findViewById(R.id.imgSinAvatar);
        changeImageText = (TextView) rootView.findViewById(R.id.tvCambiarImagen);
    }

    private void setListeners() {
        finishButton.setOnClickListener(this);
        //avoiding keyboard and cursor on date fields
        radioYes.setKeyListener(null);
        radioNo.setKeyListener(null);
        // With TYPE_NULL and focus turned off, the soft keyboard never opens for the three date
        // parts; their text changes only through the date picker.
        editYear.setInputType(InputType.TYPE_NULL);
        editYear.setFocusable(false);
        editMonth.setInputType(InputType.TYPE_NULL);
        editMonth.setFocusable(false);
        editDay.setInputType(InputType.TYPE_NULL);
        editDay.setFocusable(false);

        // The row and each of its three fields open the same dialog, which is created further down
        // in this method; these listeners only run after a tap, by which time it exists.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        editYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });
        editDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });
        editMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        avatarImage.setOnClickListener(this);
        placeholderAvatar.setOnClickListener(this);
        changeImageText.setOnClickListener(this);

        // The picker starts on today's date, not on the loaded birth date.
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar pickedDate = Calendar.getInstance();
                // The month arrives zero-based from the picker and Calendar.set takes it the same
                // way, so 1990, 2, 5 becomes 5 March 1990 before fillDateFields writes it into the
                // three fields.
                pickedDate.set(year, month, day);
                CommonUtils.fillDateFields(pickedDate.getTime(), editYear, editMonth, editDay);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The company field does not open a list directly; the tap goes to onClick, which fetches
        // the companies first.
        spinnerCompany.setOnClickListener(this);
    }

    private void fillLabels() {
        // Every label, plus the button text and color, comes from ResponseCache.getMyData(), read
        // once when the view is first built.
        labelName.setText(ResponseCache.getMyData().getNamesLabel());
        labelLastNames.setText(ResponseCache.getMyData().getLastNamesLabel());
        labelPhone.setText(ResponseCache.getMyData().getPhoneLabel());
        labelBirthDate.setText(ResponseCache.getMyData().getBirthDateLabel());
        labelEmail.setText(ResponseCache.getMyData().getEmailLabel());
        labelGender.setText(ResponseCache.getMyData().getGenderLabel());
        labelWorker.setText(ResponseCache.getMyData().getActiveWorkerLabel());
        labelCompany.setText(ResponseCache.getMyData().getCompanyLabel());
        labelDepartment.setText(ResponseCache.getMyData().getDepartmentLabel());
        labelProvince.setText(ResponseCache.getMyData().getProvinceLabel());
        labelDistrict.setText(ResponseCache.getMyData().getDistrictLabel());
        // The address field gets its label text as initial content; fillForm later replaces it
        // with the stored address.
        editAddress.setText(ResponseCache.getMyData().getAddressLabel());
        finishButton.setText(ResponseCache.getMyData().getAcceptButtonText());
        finishButton.setColor(ResponseCache.getMyData().getAcceptButtonColor());
    }

    private void initDefaults() {
        int padding_in_dp = 10;
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels rounding to nearest: at density 2.0 this is 10 * 2.0 + 0.5 =
        // 20.5, cast to 20; at 1.5 it is 15.5, cast to 15.
        int padding_in_px = (int) ((padding_in_dp * scale) + 0.5f);
        finishButton.setPadding(padding_in_px);

        // Starts with an Option holding no code until fillForm or a dialog pick sets one.
        selectedCompany = new Option();
    }

    private boolean validateForm() {
        // Checks run in a fixed order (phone, birth date, email, address) and stop at the first
        // failure, so each tap marks and focuses only one field; every field that passes has its
        // error cleared. Returns true only when all four pass.
        boolean result = false;
        if (AppUtils.isTextEmpty(editPhone)) {
            editPhone.setError(getString(R.string.mensaje_error_ingrese_telefono));
            AppUtils.focusAndShowInput(getActivity(), editPhone);
        } else {
            editPhone.setError(null);
            // The pattern matches buildBirthDate's day.month.year join, so an empty part such as
            // "..1990" fails here.
            boolean validDate = DateUtils.isValidDate(buildBirthDate(), "dd.MM.yyyy");
            if (!validDate) {
                // The error is shown on the year field while focus is requested on the day field.
                editYear.setError(getString(R.string.mensaje_error_ingrese_fecha_valida));
                AppUtils.focusAndShowInput(getActivity(), editDay);
            } else {
                editYear.setError(null);
                // Email format is checked by DateUtils.isValidEmail on the trimmed text.
                if (!DateUtils.isValidEmail(AppUtils.getTrimmedText(editEmail))) {
                    editEmail.setError(getString(R.string.mensaje_error_ingrese_correo));
                    AppUtils.focusAndShowInput(getActivity(), editEmail);
                } else {
                    editEmail.setError(null);
                    if (AppUtils.isTextEmpty(editAddress)) {
                        editAddress.setError(getString(R.string.mensaje_error_ingrese_direccion));
                        AppUtils.focusAndShowInput(getActivity(), editAddress);
                    } else {
                        editAddress.setError(null);
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    private int indexOfLocation(List<CatalogItem> source, String target) {
        // Linear scan returning the first item whose code equals the target ignoring case, or -1;
        // an empty list returns -1.
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).getCode().equalsIgnoreCase(target)) {
                return i;
            }
        }
        return -1;
    }

    private void setCompanyList(List<Company> companyList) {
        // Sorts the list it is given in place and keeps that same reference, so the caller's list
        // is reordered too.
        Collections.sort(companyList, new CompanyNameComparator());
        this.companyList = companyList;
    }

    private void showSelectedCompany(Option selectedCompany) {
        spinnerCompany.setText(selectedCompany.getLabel());
    }

    private void fillForm(CustomerInfo profile) {
        // Reset on every fill, including a refill after a failed company fetch, so the next
        // callback from each spinner is ignored again.
        ignoreDepartmentSelection = true;
        ignoreProvinceSelection = true;

        // Null values become empty strings, so the comparisons and isEmpty checks below never see
        // null.
        String firstNames = CommonUtils.toStringOrEmpty(profile.getFirstNames());
        String lastNames = CommonUtils.toStringOrEmpty(profile.getLastNames());
        String documentNumber = CommonUtils.toStringOrEmpty(profile.getDocumentNumber());
        String documentType = CommonUtils.toStringOrEmpty(profile.getDocumentType());
        String phone = CommonUtils.toStringOrEmpty(profile.getContactPhone());
        String birthDate = CommonUtils.toStringOrEmpty(profile.getBirthDate());
        // The parts are used only when there are exactly three; otherwise the date fields keep
        // whatever they held.
        String[] birthDateParts = CommonUtils.splitDate(birthDate);
        String email = CommonUtils.toStringOrEmpty(profile.getEmail());
        String gender = CommonUtils.toStringOrEmpty(profile.getGender());
        Boolean activeWorker = profile.getActiveWorker();
        String selectedCompanyCode = CommonUtils.toStringOrEmpty(profile.getCompanyCode());
        String selectedCompanyName = CommonUtils.toStringOrEmpty(profile.getCompanyName());
        String selectedDepartmentCode = CommonUtils.toStringOrEmpty(profile.getDepartmentCode());
        String selectedProvinceCode = CommonUtils.toStringOrEmpty(profile.getProvinceCode());
        String selectedDistrictCode = CommonUtils.toStringOrEmpty(profile.getDistrictCode());
        String address = CommonUtils.toStringOrEmpty(profile.getAddress());
        String image = CommonUtils.toStringOrEmpty(profile.getMediumImage());

        textName.setText(firstNames);
        textLastNames.setText(lastNames);
        textDocument.setText(documentNumber);
        labelDocument.setText(documentType);
        editPhone.setText(phone);

        if (birthDateParts != null && birthDateParts.length == 3) {
            // Part order is day, month, year, the same order buildBirthDate joins them in.
            editDay.setText(birthDateParts[0]);
            editMonth.setText(birthDateParts[1]);
            editYear.setText(birthDateParts[2]);
        }

        editEmail.setText(email);

        // Exactly one gender button ends up checked: "1" selects male and every other value,
        // including an empty one, selects female.
        radioMale.setChecked(false);
        radioFemale.setChecked(false);
        if (gender.equalsIgnoreCase("1")) {
            radioMale.setChecked(true);
        } else {
            radioFemale.setChecked(true);
        }

        // A null worker flag leaves both buttons unchecked; saveData then sends false because
        // radioYes is unchecked.
        radioYes.setChecked(false);
        radioNo.setChecked(false);
        if (activeWorker != null) {
            if (activeWorker) {
                radioYes.setChecked(true);
            } else {
                radioNo.setChecked(true);
            }
        } else {
            radioYes.setChecked(false);
            radioNo.setChecked(false);
        }

        editAddress.setText(address);

        // An empty image URL shows the placeholder; otherwise Picasso loads the URL into the
        // circular view asynchronously.
        if (image.isEmpty()) {
            placeholderAvatar.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
        } else {
            placeholderAvatar.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(image).into(avatarImage);
        }

        setCompanyList(profile.getCompanies());
        // With no companies from the server, one entry is built from the profile's own code and
        // name so that indexOfCompany below can find it and the current company is shown.
        if (companyList.size() == 0) {
            Company company = new Company();
            company.setCode(selectedCompanyCode);
            company.setDescription(selectedCompanyName);
            companyList.add(company);
        }

        // Codes compare ignoring case; a code not in the list returns -1.
        int companyIndex = indexOfCompany(companyList, selectedCompanyCode);
        // When the stored company code is not in the list, selectedCompany keeps its previous
        // value and the company text is not updated.
        if (companyIndex != -1) {
            Company company = companyList.get(companyIndex);
            selectedCompany = new Option();
            selectedCompany.setLabel(company.getDescription());
            selectedCompany.setCode(company.getCode());
            showSelectedCompany(selectedCompany);
        }

        // All locations come from one flat catalog of six-character codes: departments end in
        // "0000", provinces end in "00" only, districts end in anything else, e.g. "150000",
        // "150100", "150101". The lists start from the profile's stored department and province
        // codes.
        List<CatalogItem> template = AppUtils.getConfig().getItems();
        departments = filterDepartments(template);
        provinces = filterProvinces(template, selectedDepartmentCode);
        districts = filterDistricts(template, selectedProvinceCode);

        departmentAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, departments);
        departmentAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerDepartment.setAdapter(departmentAdapter);
        // The listener reads the departments field when it fires, so it always indexes the list
        // currently shown by the adapter.
        spinnerDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                //se llena primera vez pero no se selecciona
                if (!ignoreDepartmentSelection) {
                    // Picking a department only rebuilds the province list; the district list is
                    // rebuilt when the province spinner reports its own new selection.
                    List<CatalogItem> items = AppUtils.getConfig().getItems();
                    CatalogItem department = departments.get(position);
                    provinces = filterProvinces(items, department.getCode());
                    provinceAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, provinces);
                    provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinnerProvince.setAdapter(provinceAdapter);
                }
                // Cleared after every callback, so only the first callback after fillForm is
                // skipped.
                ignoreDepartmentSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        provinceAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, provinces);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerProvince.setAdapter(provinceAdapter);
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                //se llena primera vez pero no se selecciona
                if (!ignoreProvinceSelection) {
                    List<CatalogItem> items = AppUtils.getConfig().getItems();
                    // position indexes the provinces field, which the department listener replaces
                    // together with the adapter, keeping the two in step.
                    CatalogItem province = provinces.get(position);
                    districts = filterDistricts(items, province.getCode());
                    districtAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, districts);
                    districtAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinnerDistrict.setAdapter(districtAdapter);
                }
                ignoreProvinceSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        districtAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, districts);
        districtAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerDistrict.setAdapter(districtAdapter);

        // Selections are applied only after all three adapters and listeners are in place; any
        // selection callback these calls raise is the first since the fill, so the ignore flags
        // keep the lists built above.
        departmentPosition = indexOfLocation(departments, selectedDepartmentCode);
        if (departmentPosition != -1) {
            spinnerDepartment.setSelection(departmentPosition);
        }

        // provinces was filtered by the stored department, so a stored province from another
        // department is not found and stays -1.
        provincePosition = indexOfLocation(provinces, selectedProvinceCode);
        if (provincePosition != -1) {
            spinnerProvince.setSelection(provincePosition);
        }

        districtPosition = indexOfLocation(districts, selectedDistrictCode);
        if (districtPosition != -1) {
            spinnerDistrict.setSelection(districtPosition);
        }
    }

    private void loadUserProfile() {
        // Requests the full profile; on success LoadUserDataTask stores it and passes it to
        // fillForm.
        UserFilter request = new UserFilter();
        request.setUser(SessionStore.getAuthRequest().getUsername());
        request.setOnlyCompanies(false);

        // A new task starts only when none exists or the last one finished, so repeated calls
        // while loading are dropped rather than queued.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadUserDataTask(request);
            loadTask.execute(new Void[0]);
        }
    }

    private void loadCompanies() {
        UserFilter request = new UserFilter();
        request.setUser(SessionStore.getAuthRequest().getUsername());
        // Same request with onlyCompanies true; the task then only replaces companyList and opens
        // the picker, leaving the form fields as they are.
        request.setOnlyCompanies(true);

        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadUserDataTask(request);
            loadTask.execute(new Void[0]);
        }
    }


    private void showCompanyDialog() {
        List<Option> companies = toCompanyItems(companyList);
        SpinnerFilterDialog dialog = new SpinnerFilterDialog();
        // Id 1 is the value onItemPicked checks, so the two must stay equal.
        dialog.setData(1, companies);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "SelectDialog");
    }

    private void saveData() {
        // Both strings stay empty unless a photo and its thumbnail are present, so a delete sends
        // empty images.
        String bit64Large = "";
        String bit64Medium = "";
        if (photo != null && photoThumbnail != null) {
            try {
                bit64Large = CommonUtils.encodeBitmapToBase64(photo, 85);
                bit64Medium = CommonUtils.encodeBitmapToBase64(photoThumbnail, 85);
            } catch (Exception ex) {
                // An encoding failure ends the save before any request is made: progress is hidden
                // and a toast is shown.
                hideProgress();
                AppUtils.showToast(getString(R.string.mensaje_error_procesando_foto));
                return;
            }
        }


        // Values the user cannot edit (customer code and social codes) come from the loaded
        // profile, so saving relies on a prior successful load.
        CustomerInfo profile = userProfile;
        CustomerProfile customerProfile = new CustomerProfile();
        customerProfile.setCustomerCode(profile.getCustomerCode());
        customerProfile.setEmail(AppUtils.getTrimmedText(editEmail));
        customerProfile.setPhone(AppUtils.getTrimmedText(editPhone));
        customerProfile.setBirthDate(buildBirthDate());
        // The department is read without a null check, while province and district fall back to an
        // empty code when nothing is selected, e.g. a department whose province list is empty.
        customerProfile.setDepartmentCode(((CatalogItem) spinnerDepartment.getSelectedItem()).getCode());
        customerProfile.setProvinceCode(spinnerProvince.getSelectedItem() == null ? "" : ((CatalogItem) spinnerProvince.getSelectedItem()).getCode());
        customerProfile.setDistrictCode(spinnerDistrict.getSelectedItem() == null ? "" : ((CatalogItem) spinnerDistrict.getSelectedItem()).getCode());
        customerProfile.setAddress(AppUtils.getTrimmedText(editAddress));
        // Gender is written back as "1" for male and "2" otherwise, matching the "1" check in
        // fillForm.
        customerProfile.setGender(radioMale.isChecked() ? "1" : "2");
        customerProfile.setActiveEmployee(radioYes.isChecked());
        customerProfile.setFacebookCode(profile.getFacebookCode());
        customerProfile.setTwitterCode(profile.getTwitterCode());
        customerProfile.setGoogleCode(profile.getGoogleCode());
        customerProfile.setCompanyCode(selectedCompany.getCode());

        // photoRequest stays null, and no image upload happens, unless the avatar was deleted or
        // changed; a change overrides a delete because it is checked second.
        ImageData photoRequest = null;
        if (avatarDeleted) {
            photoRequest = new ImageData();
            photoRequest.setCustomerCode(SessionStore.getCustomerCode());
            photoRequest.setLargeImage("");
            photoRequest.setMediumImage("");
        }

        if (avatarChanged) {
            photoRequest = new ImageData();
            photoRequest.setCustomerCode(SessionStore.getCustomerCode());
            photoRequest.setLargeImage(bit64Large);
            photoRequest.setMediumImage(bit64Medium);
        }

        saveTask = new SaveUserDataTask(customerProfile, photoRequest);
        saveTask.execute(new Void[0]);
    }

    private String buildBirthDate() {
        final String day = AppUtils.getTrimmedText(editDay);
        final String month = AppUtils.getTrimmedText(editMonth);
        final String year = AppUtils.getTrimmedText(editYear);
        // Joins the trimmed parts with dots: "05", "03", "1990" give "05.03.1990", the form
        // validateForm checks and saveData sends.
        return day + "." + month + "." + year;
    }

    private void showPhotoOptions() {
        final String camera = getString(R.string.mensaje_camara);
        final String gallery = getString(R.string.mensaje_galeria);
        final String delete = getString(R.string.mensaje_eliminar);
        final String cancel = getString(R.string.mensaje_cancelar);
        String title = getString(R.string.mensaje_anadir_foto);
        final CharSequence[] items = {camera, gallery, delete, cancel};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their displayed text, not by index.
                if (items[item].equals(camera)) {
                    takePhoto();
                } else if (items[item].equals(gallery)) {
                    pickFromGallery();
                } else if (items[item].equals(delete)) {
                    // Delete only hides the image and clears photo locally; nothing is sent until
                    // the finish button saves.
                    avatarDeleted = true;
                    photo = null;
                    avatarImage.setVisibility(View.GONE);
                    placeholderAvatar.setVisibility(View.VISIBLE);
                } else if (items[item].equals(cancel)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 222 marks a gallery pick; onActivityResult forwards it to the photo screen under 444.
        startActivityForResult(intent, 222);
    }

    private void takePhoto() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh temp URI is stored in the field because the camera is told to write there and
        // onActivityResult needs it later.
        photoUri = AppUtils.getTempImageUri();
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 111 marks a camera capture, forwarded to the photo screen under 333.
        startActivityForResult(takePicture, 111);
    }

    //region обработка кнопок
    @Override
    public void onClick(View view) {
        // Saves only after validation passes; the three avatar views share one options dialog; the
        // company field starts a companies fetch, whose task opens the picker.
        if (view.getId() == R.id.btnFinalizar) {
            if (validateForm()) {
                saveData();
            }
        } else if (view.getId() == R.id.imgAvatar || view.getId() == R.id.imgSinAvatar || view.getId() == R.id.tvCambiarImagen) {
            showPhotoOptions();
        } else if (view.getId() == R.id.spEmpresa) {
            loadCompanies();
        }
    }
    //endregion

    //region navigation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so binding, listeners, labels and defaults run
        // once per fragment instance and a later call returns the same tree.
        if (rootView == null) {
            // Inflated without a parent, so no layout params from container are applied.
            rootView = inflater.inflate(R.layout.fragment_mis_datos, null);
            bindViews();
            setListeners();
            fillLabels();
            initDefaults();

            // A profile load starts only if none has succeeded yet.
            if (userProfile == null) {
                loadUserProfile();
            }
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera, gallery or photo screen leaves
        // everything as it was. The four codes form two chains: gallery 222 then 444, camera 111
        // then 333.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 222) {
                // The chosen image URI is passed through the photo screen's static field rather
                // than through the intent.
                MisDatosFotoActivity.photoUri = CropImage.getPickImageResultUri(getActivity(), data);
                Intent intent = new Intent(getActivity(), MisDatosFotoActivity.class);
                startActivityForResult(intent, 444);
            }
            if (requestCode == 111) {
                MisDatosFotoActivity.photoUri = photoUri;
                Intent intent = new Intent(getActivity(), MisDatosFotoActivity.class);
                startActivityForResult(intent, 333);
            }
            if (requestCode == 444) {
                // The new avatar is read from the static photo field; if it is still null nothing
                // changes and avatarChanged stays false.
                if (photo != null) {
                    avatarImage.setImageBitmap(photo);
                    MisDatosFotoActivity.photoUri = null;
                    avatarChanged = true;
                    placeholderAvatar.setVisibility(View.GONE);
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }
            if (requestCode == 333) {
                if (photo != null) {
                    avatarImage.setImageBitmap(photo);
                    MisDatosFotoActivity.photoUri = null;
                    avatarChanged = true;
                    placeholderAvatar.setVisibility(View.GONE);
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemPicked(int id, Option item) {
        // Only the company dialog, opened with id 1, is handled; the picked option becomes the
        // company sent on the next save.
        if (id == 1) {
            selectedCompany = item;
            showSelectedCompany(selectedCompany);
        }
    }
    //endregion

    @Override
    public void onDestroy() {
        // Running tasks are cancelled with interruption allowed; AsyncTask then calls onCancelled
        // instead of onPostExecute, so the result handlers do not run for a destroyed fragment.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                loadTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (saveTask != null && !saveTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                saveTask.cancel(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }


    private int indexOfCompany(List<Company> source, String targetCode) {
        for (int i = 0; i < source.size(); i++) {
            // Null codes count as empty, so an entry without a code matches an empty target; the
            // comparison ignores case and the first match wins.
            String currentCode = CommonUtils.toStringOrEmpty(source.get(i).getCode());
            if (currentCode.equalsIgnoreCase(targetCode)) {
                return i;
            }
        }
        return -1;
    }

    private List<CatalogItem> filterDepartments(List<CatalogItem> source) {
        List<CatalogItem> destination = new ArrayList<CatalogItem>();
        for (CatalogItem item : source) {
            // A code whose characters after the first two are "0000" is a department, e.g.
            // "150000"; codes need at least two characters.
            String provinceAndDistrict = item.getCode().substring(2);
            if (provinceAndDistrict.equals("0000")) {
                destination.add(item);
            }
        }

        // Sorted by description with ItemNameComparator, which is case-sensitive.
        Collections.sort(destination, new ItemNameComparator());
        return destination;
    }

    private List<Option> toCompanyItems(List<Company> companyList) {
        List<Option> items = new ArrayList<>();

        // A null or empty company list yields an empty option list, so the dialog opens with no
        // choices.
        if (companyList != null && companyList.size() > 0) {
            for (Company company : companyList) {
                Option option = new Option();
                option.setCode(company.getCode());
                option.setLabel(company.getDescription());
                items.add(option);
            }
        }

        return items;
    }

    private List<CatalogItem> filterProvinces(List<CatalogItem> source, String code) {
        List<CatalogItem> destination = new ArrayList<CatalogItem>();
        for (CatalogItem item : source) {
            // The target code is cut to at most two characters.
            String departmentPrefix = code.substring(0, Math.min(2, code.length()));
            String itemDepartmentPrefix = item.getCode().substring(0, 2);
            // Provinces share the first two characters with the department, end in "00", and are
            // not the department itself. For "150000" this keeps "150100" but not "150000" or
            // "150101". Codes need six characters; an empty code matches none.
            if (departmentPrefix.equals(itemDepartmentPrefix) && item.getCode().substring(4).equals("00") && !"0000".equals(item.getCode().substring(2))) {
                destination.add(item);
            }
        }

        Collections.sort(destination, new ItemNameComparator());
        return destination;
    }

    private List<CatalogItem> filterDistricts(List<CatalogItem> source, String code) {
        List<CatalogItem> destination = new ArrayList<CatalogItem>();
        for (CatalogItem item : source) {
            // Keeps items sharing the first four characters with the province code and not ending
            // in "00": for "150100" it keeps "150101" but not "150100" itself. An empty or short
            // province code matches nothing because its prefix is shorter than four characters.
            String provincePrefix = code.substring(0, Math.min(4, code.length()));
            String itemProvincePrefix = item.getCode().substring(0, 4);
            if (provincePrefix.equals(itemProvincePrefix) && !("00".equals(item.getCode().substring(4)))) {
                destination.add(item);
            }
        }

        Collections.sort(destination, new ItemNameComparator());
        return destination;
    }

    /**
     * Raw AsyncTask: doInBackground receives Object[] and forwards it cast to Void[], and
     * onPostExecute casts the result back to Integer.
     */
    class LoadUserDataTask extends AsyncTask {
        /**
         * Status codes returned by the background step: 0 for an exception, 1 for a non-200 HTTP
         * reply, 2 for a parsed body.
         */
        int RESULT_ERROR = 0;
        int RESULT_FAILURE = 1;
        int RESULT_OK = 2;
        UserFilter request;
        Exception error;
        /**
         * Holds this request's response body and is separate from the fragment's userProfile,
         * which is overwritten only after a successful full-profile load.
         */
        CustomerInfo userProfile;

        public LoadUserDataTask(UserFilter request) {
            this.request = request;
        }

        protected Integer loadInBackground(Void... params) {
            try {
                Response<CustomerInfo> response = ApiRequests.getCustomerData(request);

                // A 401 triggers one token refresh and one retry; a second 401 falls through to
                // the non-200 failure.
                if (response.code() == 401) {
                    ApiRequests.refreshUserToken();
                    response = ApiRequests.getCustomerData(request);
                }

                if (response.code() != 200) {
                    return RESULT_FAILURE;
                }

                userProfile = response.body();

                return RESULT_OK;
            } catch (Exception exception) {
                this.error = exception;
                exception.printStackTrace();
                return RESULT_ERROR;
            }
        }

        protected void handleLoadResult(Integer status) {
            hideProgress();
            // Runs on the UI thread: an exception shows the error view plus a toast, an HTTP
            // failure goes to handleHttpError, and a 200 reply is split on the body's success
            // flag.
            if (status == RESULT_ERROR) {
                showErrorView();
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (status == RESULT_FAILURE) {
                handleHttpError();
            } else if (status == RESULT_OK) {
                if (userProfile.getResult().getSuccess()) {
                    // The form is made visible again here after onPreExecute hid it.
                    formLayout.setVisibility(View.VISIBLE);

                    if (request.getOnlyCompanies()) {
                        setCompanyList(userProfile.getCompanies());
                        showCompanyDialog();
                    } else {
                        MisDatosFragment.this.userProfile = userProfile;
                        fillForm(MisDatosFragment.this.userProfile);
                    }
                } else {
                    // The customer-facing message is preferred; the result message is the fallback
                    // when it is empty.
                    String message = CommonUtils.toStringOrEmpty(userProfile.getCustomerMessage());
                    if (message.isEmpty()) {
                        message = userProfile.getResult().getMessage();
                    }

                    AppUtils.showToast(message);

                    // An unsuccessful company fetch refills the form from the last full profile so
                    // it becomes visible again; an unsuccessful full load leaves the form hidden.
                    if (request.getOnlyCompanies()) {
                        formLayout.setVisibility(View.VISIBLE);
                        fillForm(MisDatosFragment.this.userProfile);
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadInBackground((Void[]) objects);
        }

        @Override
        protected void onCancelled() {
            // Cancellation still hides the progress shown in onPreExecute.
            hideProgress();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleLoadResult((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.progress_cargando));
            hideErrorView();
            // The form stays hidden for the whole load, including company fetches, until
            // handleLoadResult shows it.
            formLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built with the profile and an optional image request; the profile call always goes first.
     */
    class SaveUserDataTask extends AsyncTask {
        int RESULT_ERROR = 0;
        int RESULT_FAILURE = 1;
        int RESULT_OK = 2;
        CustomerProfile request;
        ImageData photoRequest;
        Exception error;
        CustomerProfileResponse response;

        public SaveUserDataTask(CustomerProfile request, ImageData photoRequest) {
            this.request = request;
            this.photoRequest = photoRequest;
        }

        protected Integer saveInBackground(Void... params) {
            try {
                Response<CustomerProfileResponse> response = ApiRequests.saveCustomerData(request);
                // Same single refresh-and-retry on 401 as the load task.
                if (response.code() == 401) {
                    ApiRequests.refreshUserToken();
                    response = ApiRequests.saveCustomerData(request);
                }

                if (response.code() != 200) {
                    return RESULT_FAILURE;
                }

                // The photo goes up only after the profile update returns 200; a non-200 upload
                // is a failure, so the photo is kept.
                if (photoRequest != null) {
                    if (ApiRequests.uploadCustomerImage(photoRequest).code() != 200) {
                        return RESULT_FAILURE;
                    }
                }

                // The stored body is the profile reply; the image reply is checked only for its
                // HTTP code.
                this.response = response.body();
                return RESULT_OK;
            } catch (Exception exception) {
                this.error = exception;
                exception.printStackTrace();
                return RESULT_ERROR;
            }
        }

        protected void handleSaveResult(Integer status) {
            hideProgress();
            if (status == RESULT_ERROR) {
                // Unlike the load task, a connection error here only shows a toast; the form stays
                // visible so the user can try again.
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (status == RESULT_FAILURE) {
                handleHttpError();
            } else if (status == RESULT_OK) {
                // On success the static bitmaps and the photo flags are cleared so they are not
                // uploaded again.
                if (response.getResult().getSuccess()) {
                    MisDatosFragment.photoThumbnail = null;
                    MisDatosFragment.photo = null;
                    avatarChanged = false;
                    avatarDeleted = false;
                    String message = CommonUtils.toStringOrEmpty(response.getMessage());
                    AppUtils.showLongToast(message.isEmpty() ? response.getResult().getMessage() : message);
                } else {
                    String message = CommonUtils.toStringOrEmpty(response.getMessage());
                    if (message.isEmpty()) {
                        message = response.getResult().getMessage();
                    }
                    AppUtils.showToast(message);
                    // An unsuccessful save also shows the message in the error text, which
                    // onPreExecute hides again before the next save.
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(message);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveInBackground((Void[]) objects);
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSaveResult((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.progress_guardando));
            errorText.setVisibility(View.GONE);
        }
    }

    class CompanyNameComparator implements Comparator<Company> {
        @Override
        public int compare(Company first, Company second) {
            return compareByName(first, second);
        }

        public int compareByName(Company first, Company second) {
            // Null descriptions sort as empty strings, and names are upper-cased so the ordering
            // ignores case.
            String name1 = CommonUtils.toStringOrEmpty(first.getDescription());
            String name2 = CommonUtils.toStringOrEmpty(second.getDescription());
            return name1.toUpperCase().compareTo(name2.toUpperCase());
        }
    }

    class ItemNameComparator implements Comparator<CatalogItem> {
        @Override
        public int compare(CatalogItem first, CatalogItem second) {
            return compareByName(first, second);
        }

        public int compareByName(CatalogItem first, CatalogItem second) {
            String name1 = first.getDescription();
            String name2 = second.getDescription();
            // Descriptions are compared as given, case-sensitive, so for ASCII names uppercase
            // letters sort before lowercase ones.
            return name1.compareTo(name2);
        }
    }
}
