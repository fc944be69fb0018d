/*
 * Builds the store filter screen, where the user picks brands and operators from multiselect
 * dialogs and sets plan and equipment price ranges on two range seek bars. Bounds, steps, labels
 * and option groups come from the cached catalog filter response and are read once, when the view
 * is first built. The view is bound first, then the data is loaded, then the ranges and option
 * maps are set up, and listeners are attached last. Dialog results are written back into the
 * option maps by index. The filter button packs the current choices into a Summary, stores it in
 * SelectionCache and goes back.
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
import pe.com.ralsavik.sitelapp.config.filter.FilterGroup;
import pe.com.ralsavik.sitelapp.config.filter.FilterOption;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.MultiselectDialog;
import pe.com.ralsavik.sitelapp.ui.view.MultiselectView;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

/**
 * Keeps its view between calls to onCreateView, so widgets, option maps and the chosen ranges last
 * as long as the fragment instance does.
 */
public class StoreFilterFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mainActivity;
    private View rootView;

    private pe.com.ralsavik.sitelapp.config.filter.CatalogFiltersResponse filterData;
    /**
     * Keys run 0, 1, 2… in insertion order, and the "all" entry sits at key 0. Every loop over
     * these maps calls get(i) for i from 0 to size-1, so the keys must stay consecutive.
     */
    private LinkedHashMap<Integer, SelectableOption> brandOptions;
    private LinkedHashMap<Integer, SelectableOption> operatorOptions;

    private TextView operatorLabel;
    private TextView brandLabel;
    private MultiselectView brandSelector;
    private MultiselectView operatorSelector;

    private TextView tvEquipoMin;
    private TextView tvEquipoMax;
    private TextView tvPlanMin;
    private TextView tvPlanMax;

    private CrystalRangeSeekbar planRangeSeekbar;
    private CrystalRangeSeekbar equipoRangeSeekbar;
    /**
     * The chosen values are whole numbers, taken with intValue() in the seek bar listeners. They
     * stay 0 until a listener first runs.
     */
    private float planSelectedMin;
    private float planSelectedMax;
    private float planMinBound;
    private float planMaxBound;
    private float planStep;
    private float equipoSelectedMin;
    private float equipoSelectedMax;
    private float equipoMinBound;
    private float equipoMaxBound;
    private float equipoStep;

    private ButtonView filterButton;

    /**
     * Sets the fragment's tag to the fully qualified class name, which gives each instance the
     * same tag.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new StoreFilterFragment();
        fragment.tag = StoreFilterFragment.class.getName();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast on each call, because the filter button later needs the activity to go back.
        mainActivity = (MainActivity) getActivity();

        // No mantener selección de filtro anterior
        SelectionCache.saveCurrentStoreFilterByPlanDevice(null);

        // The inflate and setup steps run only the first time. After that the cached view is
        // returned and the earlier choices are still shown, even though the stored filter was
        // cleared above.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tienda_filtrar, null);
            // Views must be bound before initRangeLimits. That call reaches updateBrandText and
            // updateOperatorText, which write into the selectors.
            bindViews();
            // Must come before initRangeLimits, which reads filterData.
            loadFilterData();

            // inicialización
            initRangeLimits();
            setLabels();

            // otros listeners
            setListeners();
        }

        return rootView;
    }

    private void loadFilterData(){
        filterData = ResponseCache.getCatalogFilters();
    }


    /**
     * The base views are set up from the same root before the fragment's own widgets are looked
     * up.
     */
    private void bindViews() {

        initBaseViews(rootView);

        // multiselect controls
        brandSelector = (MultiselectView) rootView.findViewById(R.id.multiMarca);
        operatorSelector = (MultiselectView) rootView.findViewById(R.id.multiOperador);

        // label
        operatorLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaOperador);
        brandLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaMarca);

        // range seek bars
        tvEquipoMax = (TextView) rootView.findViewById(R.id.tvEquipoMax);
        equipoRangeSeekbar = (CrystalRangeSeekbar) rootView.findViewById(R.id.rangeSeekbarEquipo);
        tvEquipoMin = (TextView) rootView.findViewById(R.id.tvEquipoMin);

        tvPlanMax = (TextView) rootView.findViewById(R.id.tvPlanMax);
        planRangeSeekbar = (CrystalRangeSeekbar) rootView.findViewById(R.id.rangeSeekbarPlan);
        tvPlanMin = (TextView) rootView.findViewById(R.id.tvPlanMin);

        // filter button
        filterButton = (ButtonView) rootView.findViewById(R.id.btnFiltrar);
    }

    private void setListeners() {
        brandSelector.setOnClickListener(this);
        operatorSelector.setOnClickListener(this);

        filterButton.setOnClickListener(this);

        // The bar's lower end is 0, not the configured minimum. A reported 0 is replaced by
        // equipoMinBound, and any max at or below that bound is raised to it. For example, with a
        // bound of 50, a report of (0, 30) becomes (50, 50) and both labels show the currency
        // symbol followed by 50. A min between 0 and the bound is kept as it is.
        equipoRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener(){
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                if(minValue.floatValue() == 0.0) minValue = equipoMinBound;
                if(maxValue.floatValue() <= equipoMinBound) maxValue = equipoMinBound;

                tvEquipoMin.setText(getString(R.string.simbolo_moneda) + String.valueOf(minValue.intValue()));
                tvEquipoMax.setText(getString(R.string.simbolo_moneda) + String.valueOf(maxValue.intValue()));
                equipoSelectedMin = minValue.intValue();
                equipoSelectedMax = maxValue.intValue();
            }
        });

        // Same mapping as the equipment bar, using planMinBound. The decimal part of the value is
        // dropped, both in the labels and in the stored fields.
        planRangeSeekbar.setOnRangeSeekbarChangeListener( new OnRangeSeekbarChangeListener(){
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                if(minValue.floatValue() == 0.0) minValue = planMinBound;
                if(maxValue.floatValue() <= planMinBound) maxValue = planMinBound;

                tvPlanMin.setText(getString(R.string.simbolo_moneda) + String.valueOf(minValue.intValue()));
                tvPlanMax.setText(getString(R.string.simbolo_moneda) + String.valueOf(maxValue.intValue()));
                planSelectedMin = minValue.intValue();
                planSelectedMax = maxValue.intValue();
            }
        });
    }

    /**
     * Reads the cache again rather than filterData, so the labels show whatever the cache holds at
     * the time of the call.
     */
    private void setLabels() {
        brandLabel.setText(ResponseCache.getCatalogFilters().getBrandText());
        operatorLabel.setText(ResponseCache.getCatalogFilters().getOperatorText());
        filterButton.setText(ResponseCache.getCatalogFilters().getFilterText());
    }

    private void initRangeLimits() {
        // Equipment limits
        equipoMinBound = Float.parseFloat(CommonUtils.toStringOrZero(filterData.getEquipmentsMinAmount()));
        equipoMaxBound = Float.parseFloat(CommonUtils.toStringOrZero(filterData.getEquipmentsMaxAmount()));
        equipoStep = Float.parseFloat(CommonUtils.toStringOrZero(filterData.getEquipmentsIncrement()));

        // Plan limits
        planMinBound = Float.parseFloat(CommonUtils.toStringOrZero(filterData.getPlansMinAmount()));
        planMaxBound = Float.parseFloat(CommonUtils.toStringOrZero(filterData.getPlansMaxAmount()));
        planStep = Float.parseFloat(CommonUtils.toStringOrZero(filterData.getPlansIncrement()));

        // Both bars start at 0, not at the configured minimum; the listeners map 0 back to the
        // minimum. The third call sets the increment as the bar's step.
        equipoRangeSeekbar.setMinValue(0);
        equipoRangeSeekbar.setMaxValue(equipoMaxBound);
        equipoRangeSeekbar.setSteps(equipoStep);
        planRangeSeekbar.setMinValue(0);
        planRangeSeekbar.setMaxValue(planMaxBound);
        planRangeSeekbar.setSteps(planStep);


        // Builds the option maps only after the bars are set up. It also fills the selector texts,
        // so it depends on bindViews having run first.
        buildOptionLists();
    }

    /**
     * Each group titled MARCA or OPERADOR (case is ignored) adds its filters to the matching map.
     * The first such group also puts the "all" entry in front at key 0. Later groups with the same
     * title are appended after the earlier ones, and groups with other titles are skipped. Every
     * entry starts selected, so the selector first shows the "all" message.
     */
    private void buildOptionLists(){
        List<FilterGroup> groups = filterData.getFilterGroups();
        brandOptions = new LinkedHashMap<>();
        operatorOptions = new LinkedHashMap<>();

        FilterOption optAllOperators = new FilterOption();
        optAllOperators.setKey("");
        optAllOperators.setDenomination(getString(R.string.form_filtrar_etiqueta_todos_operadores));

        FilterOption optAllBrands = new FilterOption();
        optAllBrands.setKey("");
        optAllBrands.setDenomination(getString(R.string.form_filtrar_etiqueta_todas_marcas));

        int brandIndex=0;
        int operatorIndex=0;
        for(FilterGroup group : groups){

            if(group.getTitle().equalsIgnoreCase("MARCA")) {
                if(brandIndex == 0){
                    SelectableOption opt = new SelectableOption();
                    opt.option = optAllBrands;
                    opt.selected = true;
                    brandOptions.put(brandIndex, opt);
                    brandIndex++;
                }

                for(FilterOption filterOption : group.getFilters()){
                    SelectableOption opt = new SelectableOption();
                    opt.option = filterOption;
                    opt.selected = true;
                    brandOptions.put(brandIndex, opt);
                    brandIndex++;
                }
            }else if(group.getTitle().equalsIgnoreCase("OPERADOR")){
                if(operatorIndex == 0){
                    SelectableOption opt = new SelectableOption();
                    opt.option = optAllOperators;
                    opt.selected = true;
                    operatorOptions.put(operatorIndex, opt);
                    operatorIndex++;
                }

                for(FilterOption filterOption : group.getFilters()){
                    SelectableOption opt = new SelectableOption();
                    opt.option = filterOption;
                    opt.selected = true;
                    operatorOptions.put(operatorIndex, opt);
                    operatorIndex++;
                }
            }
        }

        updateBrandText();
        updateOperatorText();

    }


    /**
     * Copies the dialog's result back by position: the i-th Status sets brandOptions key i. This
     * works only because showBrandDialog built the list in that same key order.
     */
    private MultiselectDialog.OnSelectionListener brandSelectionListener(){
        return new MultiselectDialog.OnSelectionListener()
        {
            @Override
            public void onSelectionChanged(List<Status> brands)
            {
                for (int i = 0; i < brands.size(); i++)
                {
                    Status item = brands.get(i);
                    brandOptions.get(i).selected = item.isActive();
                }

                updateBrandText();
            }
        };
    }

    /**
     * Same mapping by position as for brands, into operatorOptions, followed by a refresh of the
     * operator text.
     */
    private MultiselectDialog.OnSelectionListener operatorSelectionListener(){
        return new MultiselectDialog.OnSelectionListener()
        {
            @Override
            public void onSelectionChanged(List<Status> operadores)
            {
                for (int i = 0; i < operadores.size(); i++)
                {
                    Status item = operadores.get(i);
                    operatorOptions.get(i).selected = item.isActive();
                }

                updateOperatorText();
            }
        };
    }

    /**
     * Turns each option into a Status with its current checked state and name, in key order, so
     * that list positions match map keys. The dialog gets an empty title.
     */
    private void showBrandDialog() {

        ArrayList<Status> brandStatus = new ArrayList<Status>();
        for (int i = 0; i < brandOptions.size(); i++)
        {
            SelectableOption option = brandOptions.get(i);
            Status status = new Status();
            status.setActive(option.selected);
            status.setText(option.option.getDenomination());
            brandStatus.add(status);
        }

        MultiselectDialog brandDialog = new MultiselectDialog();
        brandDialog.setData("", brandStatus);
        brandDialog.setListener(brandSelectionListener());
        brandDialog.show(getFragmentManager(), "MultiSelectDialog");
    }

    /**
     * Builds the list in the same order and shape as showBrandDialog, but from operatorOptions.
     */
    private void showOperatorDialog(){
        ArrayList<Status> operadorStatus = new ArrayList<>();
        for (int i = 0; i < operatorOptions.size(); i++)
        {
            SelectableOption option = operatorOptions.get(i);
            Status status = new Status();
            status.setActive(option.selected);
            status.setText(option.option.getDenomination());
            operadorStatus.add(status);
        }

        MultiselectDialog operadorDialog = new MultiselectDialog();
        operadorDialog.setData("", operadorStatus);
        operadorDialog.setListener(operatorSelectionListener());
        operadorDialog.show(getFragmentManager(), "MultiSelectDialog");
    }

    /**
     * If the "all" entry is checked, the text is the all-brands message and the loop stops.
     * Otherwise the checked names are joined, each followed by ", ". For example, with [all off, A
     * on, B off, C on] the result is "A, C, ", which is trimmed to "A, C". If nothing is checked,
     * the text stays empty.
     */
    private void updateBrandText(){
        String txt = "";
        for(int i=0; i<brandOptions.size(); i++){
            if(i==0 && brandOptions.get(0).selected){
                txt = getString(R.string.mensaje_combo_todas_marcas);
                break;
            }else{
                txt = brandOptions.get(i).selected ? txt+brandOptions.get(i).option.getDenomination()+", " : txt;
            }
        }

        // para quitar la coma final
        txt = !txt.isEmpty() && !txt.equalsIgnoreCase(getString(R.string.mensaje_combo_todas_marcas)) ?
                txt.substring(0, txt.length()-2) :txt;

        brandSelector.setText(txt);
    }

    /**
     * Works the same way as updateBrandText, using the operator map and the all-operators message.
     */
    private void updateOperatorText(){
        String txt = "";
        for(int i=0; i<operatorOptions.size(); i++){
            if(i==0 && operatorOptions.get(0).selected){
                txt = getString(R.string.mensaje_combo_todos_operadores);
                break;
            }else{
                txt = operatorOptions.get(i).selected ? txt+operatorOptions.get(i).option.getDenomination()+", " : txt;
            }
        }

        // para quitar la coma final
        txt = !txt.isEmpty() && !txt.equalsIgnoreCase(getString(R.string.mensaje_combo_todos_operadores)) ?
                txt.substring(0, txt.length()-2) :txt;

        operatorSelector.setText(txt);
    }

    /**
     * Returns an empty list in two cases: when "all" is checked, because the loop stops at index
     * 0, and when nothing is checked. Otherwise it returns the keys of the checked operators, in
     * map order.
     */
    private List<String> getSelectedOperators(){
        List<String> list = new ArrayList<>();

        for(int i=0; i<operatorOptions.size(); i++){
            if(i==0 && operatorOptions.get(0).selected) break;
            if(operatorOptions.get(i).selected){
                list.add(operatorOptions.get(i).option.getKey());
            }
        }

        return list;
    }

    /**
     * Follows the same rules as getSelectedOperators, applied to brandOptions.
     */
    private List<String> getSelectedBrands(){
        List<String> list = new ArrayList<>();

        for(int i=0; i<brandOptions.size(); i++){
            if(i==0 && brandOptions.get(0).selected) break;
            if(brandOptions.get(i).selected){
                list.add(brandOptions.get(i).option.getKey());
            }
        }

        return list;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == brandSelector.getId()) {
            showBrandDialog();
        } else if (view.getId() == operatorSelector.getId()) {
            showOperatorDialog();
        } else if(view.getId() == filterButton.getId()){
            // The ranges are converted to strings and stored in general-purpose Summary fields:
            // plan min and max go in title and subtitle, equipment min and max go in category and
            // note, brands go in tags and operators go in items.
            String planMin = CommonUtils.toStringOrZero(this.planSelectedMin);
            String planMax = CommonUtils.toStringOrZero(this.planSelectedMax);
            String equipoMin = CommonUtils.toStringOrZero(this.equipoSelectedMin);
            String equipoMax = CommonUtils.toStringOrZero(this.equipoSelectedMax);

            Summary summary = new Summary();
            summary.setTitle(planMin);
            summary.setSubtitle(planMax);
            summary.setCategory(equipoMin);
            summary.setNote(equipoMax);
            summary.setTags(getSelectedBrands());
            summary.setItems(getSelectedOperators());

            // guardando cache para la vista anterior
            SelectionCache.saveCurrentStoreFilterByPlanDevice(summary);

            // vamos a la vista anterior
            mainActivity.onBackPressed();

        }
    }

    /**
     * An inner (non-static) class that pairs a catalog option with its checked state. Both fields
     * are changed directly by the dialog listeners.
     */
    class SelectableOption{
        public boolean selected;
        public FilterOption option;
    }

}
