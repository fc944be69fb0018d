/*
 * Lets the user narrow the store catalog by brand, operator, equipment price range and plan price
 * range, then saves the choice and leaves the screen. On first view creation, the cached
 * catalog-filter config sets the limits and steps of the two range seekbars. It also fills two
 * ordered maps of brand and operator options, each pre-checked from any filter already in
 * SelectionCache. Tapping a multiselect view opens a MultiselectDialog built from its map, and the
 * dialog's listener writes the checks back by position and refreshes the summary text. The filter
 * button packs the slider values and checked ids into a Summary, stores it in SelectionCache and
 * calls the activity's back handling.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;
import pe.com.ralsavik.sitelapp.model.Status;
import pe.com.ralsavik.sitelapp.model.Summary;
import pe.com.ralsavik.sitelapp.config.filter.CatalogFiltersResponse;
import pe.com.ralsavik.sitelapp.config.filter.FilterGroup;
import pe.com.ralsavik.sitelapp.config.filter.FilterOption;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.MultiselectDialog;
import pe.com.ralsavik.sitelapp.ui.view.MultiselectView;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

public class TiendaFilterFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Brand options keyed 0..n-1 in insertion order. Callers read them with get(idx) for idx below
     * size(), so the keys must stay consecutive from 0.
     */
    private LinkedHashMap<Integer, SelectionEntry> marcaOptions;
    /**
     * Same layout as marcaOptions, for operators.
     */
    private LinkedHashMap<Integer, SelectionEntry> operadorOptions;

    private MultiselectView multiMarca;
    private MultiselectView multiOperador;
    private TextView marcaLabel;
    private TextView operadorLabel;

    private CatalogFiltersResponse filterConfig;

    private TextView equipMinView, equipMaxView, planMinView, planMaxView;
    private float equipMinLimit, equipMaxLimit, equipStep;
    private float planMinLimit, planMaxLimit, planStep;
    /**
     * Last thumb positions reported by the seekbar listeners, truncated to whole numbers. They
     * stay 0 until a listener reports a value.
     */
    private float selectedEquipMin, selectedEquipMax;
    private float selectedPlanMin, selectedPlanMax;

    private ButtonView filterButton;
    private TextView planesLabel;
    private TextView preciosLabel;

    private CrystalRangeSeekbar equipSeekbar;
    private CrystalRangeSeekbar planSeekbar;

    //region [Managed Methods]
    public static BaseFragment newInstance() {
        BaseFragment fragment = new TiendaFilterFragment();
        fragment.tag = TiendaFilterFragment.class.getName();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls, so returning to this fragment reuses the
        // existing widgets and state instead of rebuilding them. The order matters: views are
        // bound before anything touches them, and filterConfig is loaded before loadLimits reads
        // it. loadLimits also builds the option maps and their summary texts, so the multiselect
        // views must already be bound.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tienda_filtrar, null);
            bindViews();
            initConfig();
            loadLimits();
            applyLabels();
            setupListeners();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three views registered in setupListeners.
        if (v.getId() == multiMarca.getId()) {
            showMarcaDialog();

        } else if (v.getId() == multiOperador.getId()) {
            showOperadorDialog();

        } else if (v.getId() == filterButton.getId()) {
            //save cached values & return
            String selPlanMin = CommonUtils.toStringOrZero(selectedPlanMin);
            String selPlanMax = CommonUtils.toStringOrZero(selectedPlanMax);
            String selEquipMin = CommonUtils.toStringOrZero(selectedEquipMin);
            String selEquipMax = CommonUtils.toStringOrZero(selectedEquipMax);
            // The six values go into Summary's general-purpose fields: title/subtitle hold the
            // plan min/max, category/note the equipment min/max, tags the brand ids and items the
            // operator ids. loadLimits and buildFilterOptions read them back with this same
            // mapping.
            Summary filter = new Summary();
            filter.setTitle(selPlanMin);
            filter.setSubtitle(selPlanMax);
            filter.setCategory(selEquipMin);
            filter.setNote(selEquipMax);
            // An empty id list means "all" was checked; see getSelectedMarcaIds.
            filter.setTags(getSelectedMarcaIds());
            filter.setItems(getSelectedOperadorIds());
            SelectionCache.saveCurrentStoreFilter(filter);
            activity.onBackPressed();

        }
    }
    //endregion

    //region [Initialization]
    private void initConfig(){
        // Captured once here; loadLimits and buildFilterOptions read this instance.
        filterConfig = ResponseCache.getCatalogFilters();
    }

    private void bindViews(){
        initBaseViews(rootView);

        multiMarca = (MultiselectView) rootView.findViewById(R.id.multiMarca);
        multiOperador = (MultiselectView) rootView.findViewById(R.id.multiOperador);
        operadorLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaOperador);
        marcaLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaMarca);

        equipMaxView = (TextView) rootView.findViewById(R.id.tvEquipoMax);
        equipSeekbar = (CrystalRangeSeekbar) rootView.findViewById(R.id.rangeSeekbarEquipo);
        equipMinView = (TextView) rootView.findViewById(R.id.tvEquipoMin);

        planMaxView = (TextView) rootView.findViewById(R.id.tvPlanMax);
        planSeekbar = (CrystalRangeSeekbar) rootView.findViewById(R.id.rangeSeekbarPlan);
        planMinView = (TextView) rootView.findViewById(R.id.tvPlanMin);

        filterButton = (ButtonView) rootView.findViewById(R.id.btnFiltrar);

        planesLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaPlanes);
        preciosLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaPrecios);
    }

    private void setupListeners(){
        multiMarca.setOnClickListener(this);
        multiOperador.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        equipSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Thumb values are truncated with intValue, so a thumb at 149.9 shows and stores
                // 149. Each label prefixes the currency-symbol string resource.
                equipMinView.setText(getString(R.string.simbolo_moneda) + String.valueOf(minValue.intValue()));
                equipMaxView.setText(getString(R.string.simbolo_moneda) + String.valueOf(maxValue.intValue()));
                selectedEquipMin = minValue.intValue();
                selectedEquipMax = maxValue.intValue();
            }
        });

        planSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                planMinView.setText(getString(R.string.simbolo_moneda) + String.valueOf(minValue.intValue()));
                planMaxView.setText(getString(R.string.simbolo_moneda) + String.valueOf(maxValue.intValue()));
                selectedPlanMin = minValue.intValue();
                selectedPlanMax = maxValue.intValue();
            }
        });
    }

    private void applyLabels(){
        marcaLabel.setText(ResponseCache.getCatalogFilters().getBrandText());
        operadorLabel.setText(ResponseCache.getCatalogFilters().getOperatorText());
        filterButton.setText(ResponseCache.getCatalogFilters().getFilterText());
        filterButton.setColor(ResponseCache.getCatalogFilters().getFilterButtonColor());
        planesLabel.setText(ResponseCache.getCatalogFilters().getPlansText());
        preciosLabel.setText(ResponseCache.getCatalogFilters().getEquipmentsText());
    }

    private void loadLimits() {
        // Each config amount is turned into text with toStringOrZero and parsed as a float.
        // Float.parseFloat throws NumberFormatException if that text is not numeric.
        equipMinLimit = Float.parseFloat(CommonUtils.toStringOrZero(filterConfig.getEquipmentsMinAmount()));
        equipMaxLimit = Float.parseFloat(CommonUtils.toStringOrZero(filterConfig.getEquipmentsMaxAmount()));
        equipStep = Float.parseFloat(CommonUtils.toStringOrZero(filterConfig.getEquipmentsIncrement()));

        planMinLimit = Float.parseFloat(CommonUtils.toStringOrZero(filterConfig.getPlansMinAmount()));
        planMaxLimit = Float.parseFloat(CommonUtils.toStringOrZero(filterConfig.getPlansMaxAmount()));
        planStep = Float.parseFloat(CommonUtils.toStringOrZero(filterConfig.getPlansIncrement()));

        equipSeekbar.setMinValue(equipMinLimit);
        equipSeekbar.setMaxValue(equipMaxLimit);
        equipSeekbar.setSteps(equipStep);

        planSeekbar.setMinValue(planMinLimit);
        planSeekbar.setMaxValue(planMaxLimit);
        planSeekbar.setSteps(planStep);

        //load filters
        buildFilterOptions();

        //load cache if present
        Summary cachedSelection = SelectionCache.getCurrentStoreFilter();
        // A saved selection is applied after the limits are set, so it lands inside the configured
        // range (its brands and operators were checked by buildFilterOptions). Without a saved
        // filter the seekbars keep their default thumbs.
        if (cachedSelection != null) {
            // The fields are read with the same mapping onClick writes: category/note are the
            // equipment bounds, title/subtitle the plan bounds. The chained start values are set
            // first and apply() comes last.
            equipSeekbar
                    .setMinStartValue(Float.parseFloat(cachedSelection.getCategory()))
                    .setMaxStartValue(Float.parseFloat(cachedSelection.getNote()))
                    .apply();
            planSeekbar
                    .setMinStartValue(Float.parseFloat(cachedSelection.getTitle()))
                    .setMaxStartValue(Float.parseFloat(cachedSelection.getSubtitle()))
                    .apply();
        }
    }
    //endregion

    //region [Popups]
    private void buildFilterOptions() {

        // Each group whose title is MARCA or OPERADOR, compared without case, feeds the matching
        // map; groups with any other title are ignored.
        List<FilterGroup> groups = filterConfig.getFilterGroups();

        // Fresh maps on every call, so options never accumulate across rebuilds.
        marcaOptions = new LinkedHashMap<>();
        operadorOptions = new LinkedHashMap<>();

        // A saved filter checks its own brands and operators; an empty id list, or no saved
        // filter, stands for "all".
        Summary saved = SelectionCache.getCurrentStoreFilter();
        List<String> marcaIds = saved == null ? new ArrayList<String>() : saved.getTags();
        List<String> operadorIds = saved == null ? new ArrayList<String>() : saved.getItems();

        // Both "all" options carry an empty key. The getSelected*Ids methods never return it,
        // because they stop as soon as index 0 is checked.
        FilterOption optionTodosOperadores = new FilterOption();
        optionTodosOperadores.setKey("");
        optionTodosOperadores.setDenomination(getString(R.string.form_filtrar_etiqueta_todos_operadores));

        FilterOption optionTodasMarcas = new FilterOption();
        optionTodasMarcas.setKey("");
        optionTodasMarcas.setDenomination(getString(R.string.form_filtrar_etiqueta_todas_marcas));

        // index 0 of each map holds the "all" option
        int operadorIndex = 0;
        int marcaIndex = 0;
        for (FilterGroup group : groups) {
            if (group.getTitle().equalsIgnoreCase("MARCA")) {

                // The guard adds the "all" entry only once, even if several MARCA groups appear,
                // and their options are appended after it in group order. Example: saved brand ids
                // ["7"] with options keyed 5 and 7 gives all=false, 5=false, 7=true. With no saved
                // filter, every entry is true.
                if (marcaIndex == 0){
                    SelectionEntry entry = new SelectionEntry();
                    entry.item = optionTodasMarcas;
                    entry.selected = marcaIds.isEmpty();
                    marcaOptions.put(marcaIndex, entry);
                    marcaIndex++;
                }

                for (FilterOption item : group.getFilters()) {
                    SelectionEntry entry = new SelectionEntry();
                    entry.item = item;
                    entry.selected = marcaIds.isEmpty() || marcaIds.contains(item.getKey());
                    marcaOptions.put(marcaIndex, entry);
                    marcaIndex++;
                }
            } else if (group.getTitle().equalsIgnoreCase("OPERADOR")) {

                if (operadorIndex == 0){
                    SelectionEntry entry = new SelectionEntry();
                    entry.item = optionTodosOperadores;
                    entry.selected = operadorIds.isEmpty();
                    operadorOptions.put(operadorIndex, entry);
                    operadorIndex++;
                }

                for (FilterOption item : group.getFilters()) {
                    SelectionEntry entry = new SelectionEntry();
                    entry.item = item;
                    entry.selected = operadorIds.isEmpty() || operadorIds.contains(item.getKey());
                    operadorOptions.put(operadorIndex, entry);
                    operadorIndex++;
                }
            }
        }
        // Summary texts are refreshed after both maps are complete. With no matching group, a map
        // stays empty and its text becomes an empty string.
        updateMarcaText();
        updateOperadorText();
    }


    /**
     * Maps the dialog's result list back onto marcaOptions by position. It relies on the dialog
     * returning entries in the order showMarcaDialog built them and on the list being no longer
     * than the map.
     */
    private MultiselectDialog.OnSelectionListener createMarcaListener() {
        return new MultiselectDialog.OnSelectionListener() {
            @Override
            public void onSelectionChanged(List<Status> items) {
                for (int idx = 0; idx < items.size(); idx++) {
                    Status change = items.get(idx);
                    SelectionEntry entry = marcaOptions.get(idx);
                    entry.selected = change.isActive();
                }
                updateMarcaText();
            }
        };
    }

    /**
     * Same position-based write-back as createMarcaListener, for operators.
     */
    private MultiselectDialog.OnSelectionListener createOperadorListener() {
        return new MultiselectDialog.OnSelectionListener() {
            @Override
            public void onSelectionChanged(List<Status> items) {
                for (int idx = 0; idx < items.size(); idx++) {
                    Status change = items.get(idx);
                    SelectionEntry entry = operadorOptions.get(idx);
                    entry.selected = change.isActive();
                }
                updateOperadorText();
            }
        };
    }

    /**
     * Builds one Status per map entry in key order, so dialog row i is marcaOptions key i,
     * carrying the entry's check and its denomination as text. The dialog gets an empty title and
     * a new listener on each opening.
     */
    private void showMarcaDialog() {

        ArrayList<Status> results = new ArrayList<>();
        for (int idx = 0; idx < marcaOptions.size(); idx++) {
            SelectionEntry entry = marcaOptions.get(idx);
            Status result = new Status();
            result.setActive(entry.selected);
            result.setText(entry.item.getDenomination());
            results.add(result);
        }

        MultiselectDialog dialog = new MultiselectDialog();
        dialog.setData("", results);
        dialog.setListener(createMarcaListener());
        dialog.show(getFragmentManager(), "MultiSelectDialog");
    }

    /**
     * Operator counterpart of showMarcaDialog, with the same row-to-key correspondence.
     */
    private void showOperadorDialog() {
        ArrayList<Status> results = new ArrayList<>();
        for (int idx = 0; idx < operadorOptions.size(); idx++) {
            SelectionEntry entry = operadorOptions.get(idx);
            Status result = new Status();
            result.setActive(entry.selected);
            result.setText(entry.item.getDenomination());
            results.add(result);
        }
        MultiselectDialog dialog = new MultiselectDialog();
        dialog.setData("", results);
        dialog.setListener(createOperadorListener());
        dialog.show(getFragmentManager(), "MultiSelectDialog");
    }

    /**
     * When entry 0 ("all") is checked, the text is the all-brands message whatever else is
     * checked. Otherwise the checked denominations are joined with ", " and the trailing separator
     * is cut: brands A and C checked give "A, C, " and then "A, C". Nothing checked leaves an
     * empty string, which skips the trim.
     */
    private void updateMarcaText() {
        String marcas = "";
        for (int idx = 0; idx < marcaOptions.size(); idx++) {
            if (marcaOptions.get(0).selected){
                marcas = getString(R.string.mensaje_combo_todas_marcas);
                break;
            } else if (marcaOptions.get(idx).selected) {
                marcas = marcas + marcaOptions.get(idx).item.getDenomination() + ", ";
            }
        }

        // The all-brands message is excluded from trimming because it has no trailing separator.
        if (!marcas.isEmpty() && !marcas.equalsIgnoreCase(getString(R.string.mensaje_combo_todas_marcas))){
            marcas = marcas.substring(0, marcas.length() - 2);
        }
        multiMarca.setText(marcas);
    }

    /**
     * Same rules as updateMarcaText, with the operator map and the all-operators message.
     */
    private void updateOperadorText() {
        String operadores = "";
        for (int idx = 0; idx < operadorOptions.size(); idx++) {
            if (operadorOptions.get(0).selected){
                operadores = getString(R.string.mensaje_combo_todos_operadores);
                break;
            } else if (operadorOptions.get(idx).selected) {
                operadores = operadores + operadorOptions.get(idx).item.getDenomination() + ", ";
            }
        }
        if (!operadores.isEmpty() && !operadores.equalsIgnoreCase(getString(R.string.mensaje_combo_todos_operadores))){
            operadores = operadores.substring(0, operadores.length() - 2);
        }
        multiOperador.setText(operadores);
    }
    //endregion

    //region [Helpers]
    private List<String> getSelectedOperadorIds(){
        // Returns the keys of checked operators in map order, or an empty list when "all" is
        // checked, which buildFilterOptions reads back as all checked. An empty map also gives an
        // empty list.
        List<String> results = new ArrayList<>();
        for (int idx = 0; idx < operadorOptions.size(); idx++) {
            if (operadorOptions.get(0).selected){
                break;
            } else if (operadorOptions.get(idx).selected) {
                results.add(operadorOptions.get(idx).item.getKey());
            }
        }
        return results;
    }

    private List<String> getSelectedMarcaIds(){
        // Brand counterpart. Example: with "all" unchecked and keys 5 and 7 checked it returns
        // ["5","7"]; with "all" checked it returns [].
        List<String> results = new ArrayList<>();
        for (int idx = 0; idx < marcaOptions.size(); idx++) {
            if (marcaOptions.get(0).selected){
                break;
            } else if (marcaOptions.get(idx).selected) {
                results.add(marcaOptions.get(idx).item.getKey());
            }
        }
        return results;
    }

    //endregion
    class SelectionEntry {
        /**
         * The option shown in the dialog and its current check; the listeners flip selected in
         * place.
         */
        public FilterOption item;
        public boolean selected;
    }
}
