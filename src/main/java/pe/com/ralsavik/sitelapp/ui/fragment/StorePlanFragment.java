/*
 * Shows the current store's plans in a list that grows in pages of 20 as the user scrolls.
 * onCreateView reads the store filter from SelectionCache, builds the view once and calls
 * loadPage(1). loadPage turns the filter into a PlanFilter and starts a PlanLoadTask. The task
 * calls listPlansByEquipment in the background and passes the parsed response to showResponse,
 * which fills the plans list behind PlanAdapter. The adapter draws each plan with a tinted header,
 * two prices and a characteristics table that expands for one row at a time; choosing a plan saves
 * it and switches the parent to another tab.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SelectionCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.model.Summary;
import pe.com.ralsavik.sitelapp.model.catalog.Characteristic;
import pe.com.ralsavik.sitelapp.model.catalog.Plan;
import pe.com.ralsavik.sitelapp.model.catalog.PlanFilter;
import pe.com.ralsavik.sitelapp.model.catalog.PlanListResponse;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.adapter.BaseListAdapter;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.ui.view.PreciosTextView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.EndlessScrollListener;
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Response;

/**
 * Keeps one root view, one adapter and the latest load task in fields, so a later onCreateView can
 * return the same view and reuse its state.
 */
public class StorePlanFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Also remembers its page, so onCreateView can repeat a load that onDestroyView cancelled.
	 */
	private PlanLoadTask loadTask;
	/**
	 * Pixel sizes set in setupList from 100dp and 10dp at the screen density, e.g. at density 1.5:
	 * 100*1.5+0.5 truncates to 150 and 10*1.5+0.5 to 15.
	 */
	private int minItemHeight, padding;
	private View rootView;
	private LinearLayout formLayout;
	private ListView listView;
	private LinearLayout filterContainer;
	private TextView filterLabel;
	private TextView emptyLabel;
	private PlanAdapter adapter;
	/**
	 * showResponse changes this list in place and then notifies the adapter built on it.
	 */
	private ArrayList<Plan> plans;
	/**
	 * The store filter read in onCreateView; when it is null, loadPage sends no amount range and
	 * empty brand and operator lists.
	 */
	private Summary filter;

	/**
	 * Retorna una nueva instancia de este fragment.
	 */
	public static Fragment newInstance() {
		return new StorePlanFragment();
	}

	/**
	 * Must run after rootView is inflated; the other setup methods use the fields it sets.
	 */
	private void bindViews() {
		initBaseViews(rootView);
		formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
		listView = (ListView) rootView.findViewById(R.id.lvLista);
		filterContainer = (LinearLayout) rootView
				.findViewById(R.id.llFiltrarPor);
		filterLabel = (TextView) rootView
				.findViewById(R.id.tvEtiquetaFiltrarPor);
		emptyLabel = (TextView) rootView.findViewById(R.id.tvSinRegistros);
	}

	private void setListeners() {
		// The host activity must be a MainActivity, or this cast throws.
		filterContainer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).showCatalogFilter();
			}
		});
		listView.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {
				// Only pages past the first are requested by scrolling, and only once the list has
				// rows (the footer row is always counted); the first page is loaded from onCreateView
				// or onRetry. With no request made, false lets a later scroll ask again.
				if (listView.getAdapter().getCount() > 1) {
					loadPage(page, filter);
				}
				return listView.getAdapter().getCount() > 1;
			}
		});
	}

	/** Configura la lista de resultados. */
	@SuppressWarnings("deprecation")
    private void setupList() {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of always down.
		minItemHeight = (int) (100 * scale + 0.5f);
		padding = (int) (10 * scale + 0.5f);

		// A rebuilt view gets a new list and adapter, so rows loaded under an earlier filter are
		// not kept.
		plans = new ArrayList<Plan>();
		adapter = new PlanAdapter(getActivity(), plans);
		listView.setAdapter(adapter);
	}

	private void updateFilterLabel() {
		filterLabel.setText(ResponseCache.getCatalogFilters().getFilterTitleText());
	}

    // Paginación

    private void loadPage(int page, Summary filter) {
        Logger.logMessage("", "consultar pagina=" + page);

        // Pages start at 1: page 3 gives skip 40 and take 20.
        int take = 20;
            int skip = (page - 1) * take;
            PlanFilter request = new PlanFilter();

            // Defaults for an unfiltered request; the filter branch below replaces the amounts and
            // both code lists.
            request.setEquipmentCode(null);

            request.setClientCode(SessionStore.getCustomerCode());
            request.setOperatorCodes(new ArrayList<String>());
            request.setBrandCodes(new ArrayList<String>());
            request.setSkip(skip);
            request.setTake(take);
            request.setOrderBy("");

            if (filter == null) {
                request.setPlanAmountStart(null);
                request.setPlanAmountEnd(null);
                request.setPriceAmountStart(null);
                request.setPriceAmountEnd(null);
            } else {
                // Summary fields carry the filter: title and subtitle hold the plan amount range,
                // category and note hold the price range, tags the brand codes and items the
                // operator codes.
                request.setPlanAmountStart(filter.getTitle());
                request.setPlanAmountEnd(filter.getSubtitle());
                request.setPriceAmountStart(filter.getCategory());
                request.setPriceAmountEnd(filter.getNote());
                request.setBrandCodes(filter.getTags());
                request.setOperatorCodes(filter.getItems());
            }

			// Only one load runs at a time: a request made while a task is pending or running is
			// dropped, not queued, so a scroll-triggered page can be lost if it overlaps the
			// previous one. A cancelled task no longer counts, even before it has finished.
			if (loadTask == null || loadTask.isCancelled()
					|| loadTask.getStatus() == AsyncTask.Status.FINISHED) {
				// The page travels with the task, so its results can choose between replacing and
				// appending rows and can restart the same page after cancellation.
				loadTask = new PlanLoadTask(request,page);
                loadTask.execute();
        }
    }

	/**
	 * Rows change only when both pagination counts parse as integers; otherwise the response is
	 * ignored without any message. The records count goes to setLoadState and the total to
	 * setTotalCount.
	 */
	private void showResponse(PlanListResponse data, int page) {

		int records = -1;
		try {
			// Any failure, such as a null pagination object or non-numeric text, ends as -1. That
			// is the same value used as the failure marker, so a count of -1 from the server is
			// treated as a failure too.
			records = Integer.parseInt(data.getPagination()
					.getRecords());
		} catch (Exception e) {
			records = -1;
		}

		if (records != -1) {
			int total = -1;
			try {
				total = Integer.parseInt(data.getPagination()
						.getTotal());
			} catch (Exception e) {
				total = -1;
			}
			if (total != -1) {
                adapter.setLoadState(records);
                adapter.setTotalCount(total);
                // Later pages are appended; page 1 replaces the rows already shown.
                if (page == 1) {
                    plans.clear();
                }
                plans.addAll(data.getPlans());
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // Read on every view creation, so a filter chosen while the fragment was away applies on
        // return.
        filter = SelectionCache.getCurrentStoreFilter();

        // The view is built once and kept across recreations; it is rebuilt and reloaded from page
        // 1 only when a store filter is selected. Otherwise a load cancelled when the view was
        // destroyed is made again.
        if (rootView == null) {
            // Inflated without a parent; the fragment manager attaches the view it is given.
            rootView = inflater.inflate(R.layout.fragment_tienda_pplan_plan, null);
			bindViews();
			updateFilterLabel();
			setListeners();
			setupList();
            loadPage(1, filter);
        } else {
            if (filter != null) {
                rootView = inflater.inflate(R.layout.fragment_tienda_pplan_plan, null);
                bindViews();
                updateFilterLabel();
                setListeners();
                setupList();
                loadPage(1, filter);
            } else if (loadTask != null && loadTask.isCancelled()) {
                // In this branch the filter is null, so the repeated page is sent unfiltered.
                loadPage(loadTask.page, filter);
            }
        }

        // Undoes the GONE set in onDestroyView.
        rootView.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public void onRetry() {
        // Retry always restarts from page 1 with the stored filter; loadPage still drops it while
        // another load is running.
        loadPage(1, filter);
    }

    @Override
    public void onDestroyView() {
        // Hidden first, so the fragment manager takes the kept view out of its container without
        // an exit animation, which would leave it the child of a container detached with the tabs
        // (adding it again on return would throw); onCreateView shows it again.
        rootView.setVisibility(View.GONE);
        // Only unfinished tasks are cancelled. After cancel, AsyncTask calls onCancelled instead
        // of onPostExecute, so a cancelled load adds no rows and shows no messages.
        if (loadTask != null && !loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                loadTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

	// ============
	// = Adapter =
	// ============

	class PlanAdapter extends BaseListAdapter<Plan> {

		public PlanAdapter(Activity context, List<Plan> items) {
			super(context, items);
		}

		// ==========
		// = Helper =
		// ==========

		private void addRow(TableLayout table, String label, String detail) {
			// Each characteristic becomes an inflated two-cell row; a null or empty detail is
			// shown as two dashes.
			TextView cell1, cell2;
			TableRow row;
			String labelText = CommonUtils.toStringOrEmpty(label);
			String detailText = CommonUtils.toStringOrEmpty(detail);

			row = (TableRow) getActivity().getLayoutInflater().inflate(
					R.layout.row_tienda_pplan_plan_caracteristica, null);
			cell1 = (TextView) row.findViewById(R.id.cell1);
			cell2 = (TextView) row.findViewById(R.id.cell2);
			cell1.setText(labelText);
			if (detailText.isEmpty()) {
				cell2.setText("--");
			} else {
				cell2.setText(detailText);
			}

			table.addView(row);
		}

		/**
		 * Kept in the row's tag, so a reused row skips the findViewById lookups.
		 */
		class ViewHolder {
			// Views básicos
			LinearLayout header, footer, planLayout,
					showDetailButton, hideDetailButton;
			RelativeLayout detailLayout;
			TextView planName, equipmentPriceLabel, showDetailLabel,
					hideDetailLabel;
			PreciosTextView planPrice, equipmentPrice;
			ImageView triangle;
			ButtonView chooseButton;
			TableLayout characteristicsTable;

			public ViewHolder(View v) {
				// Views básicos
				planLayout = (LinearLayout) v.findViewById(R.id.llPlan);
				footer = (LinearLayout) v.findViewById(R.id.llPie);
				header = (LinearLayout) v.findViewById(R.id.llCabecera);
				showDetailButton = (LinearLayout) v
						.findViewById(R.id.llVerDetalle);
				hideDetailButton = (LinearLayout) v
						.findViewById(R.id.llCerrarDetalle);
				detailLayout = (RelativeLayout) v
						.findViewById(R.id.llPlanDetalle);
				chooseButton = (ButtonView) v.findViewById(R.id.bwEscogerPlan);
				showDetailLabel = (TextView) v
						.findViewById(R.id.tvEtiquetaVerDetalle);
				hideDetailLabel = (TextView) v
						.findViewById(R.id.tvEtiquetaCerrarDetalle);
				planName = (TextView) v.findViewById(R.id.tvEtiquetaPlan);
                equipmentPriceLabel = (TextView)v.findViewById(R.id.tvEtiquetaPrecioEquipo);
                planPrice = (PreciosTextView)v.findViewById(R.id.precioPlanTextView);
                equipmentPrice = (PreciosTextView)v.findViewById(R.id.precioEquipoTextView);
				characteristicsTable = (TableLayout) v
						.findViewById(R.id.tblCaracteristicas);
				triangle = (ImageView) v.findViewById(R.id.imgTriangulo);
			}
		}

		// ======================
		// = Métodos principales =
		// ======================

		@Override
        @SuppressWarnings("deprecation")
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			final ViewHolder holder;
			int color = 0;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_tienda_pplan_plan, null);
				holder = new ViewHolder(row);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			final Plan plan = items.get(position);

			String colorText = CommonUtils.toStringOrEmpty(plan.getColor());
			String planName = CommonUtils.toStringOrEmpty(plan.getPlanName());
			String equipmentPrice = CommonUtils.toStringOrZero(plan
					.getEquipmentPrice());
			String planPrice = CommonUtils.toStringOrZero(plan
					.getPlanPrice());

			if (!colorText.isEmpty()) {
				// Color.parseColor throws on text it cannot read. The catch also covers a
				// background that is not the expected drawable type, leaving the tint as it was.
				try {
					color = Color.parseColor(CommonUtils.toStringOrEmpty(plan
							.getColor()));

					// Mutated, so that rows sharing a drawable resource keep their own colours.
					GradientDrawable backgroundGradient = (GradientDrawable) holder.header
							.getBackground().getCurrent().mutate();
					backgroundGradient.setColor(color);

					// The triangle's background is a layer list whose drawableTriangle layer is a
					// rotated shape; only that inner shape is tinted.
					LayerDrawable triangleLayers = (LayerDrawable) holder.triangle
							.getBackground().mutate();
					RotateDrawable rotate = (RotateDrawable) triangleLayers
							.findDrawableByLayerId(R.id.drawableTriangle);
					GradientDrawable triangleGradient = (GradientDrawable) rotate
							.getDrawable();

					triangleGradient.setColor(color);
				} catch (Exception e) {
					// Color inválido: se mantiene el fondo por defecto
				}
			}

			// A missing price reaches setPriceText as the text from toStringOrZero instead of
			// null.
			AppUtils.setPriceText(equipmentPrice, holder.equipmentPrice);
			AppUtils.setPriceText(planPrice, holder.planPrice);

			holder.planName.setText(planName);
            // Labels come from the cached catalog texts and are set on every bind because rows are
            // reused.
            holder.equipmentPriceLabel.setText(ResponseCache.getCatalogByPlans().getEquipmentPriceText());
            holder.showDetailLabel.setText(ResponseCache.getCatalogByPlans().getViewDetailText());
            holder.hideDetailLabel.setText(ResponseCache.getCatalogByPlans().getCloseDetailText());
            holder.chooseButton.setText(ResponseCache.getCatalogByPlans().getChoosePlanText());
			holder.chooseButton.setTextSize(11);
			holder.planPrice.setPriceColor(activity, R.color.texto_blanco);
			holder.equipmentPrice.setPriceColor(activity, R.color.texto_anarajando);

			// Cleared first because a reused row still holds the previous plan's characteristic
			// rows.
			holder.characteristicsTable.removeAllViews();
			List<Characteristic> list = plan.getCharacteristics();
			// Minimum height and padding are applied only when there are rows; an empty table gets
			// neither, so it takes no space when expanded.
			if (list != null && list.size() > 0) {
				holder.characteristicsTable.setMinimumHeight(minItemHeight);
				holder.characteristicsTable.setPadding(padding, padding,
						padding, padding);
				for (Characteristic characteristic : plan.getCharacteristics()) {
					addRow(holder.characteristicsTable,
							characteristic.getName(),
							characteristic.getDescription());
				}
			} else {
				holder.characteristicsTable.setMinimumHeight(0);
				holder.characteristicsTable.setPadding(0, 0, 0, 0);
			}

			// Listeners are replaced on every bind because a reused row may now show a different
			// plan; each captures the plan and holder of this bind.
			holder.chooseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectionCache.saveCurrentPlan(plan);
                    // The parent must be a PlanTabsFragment, or this cast throws; selectTab(1)
                    // moves it to the tab at index 1.
                    PlanTabsFragment fragment = (PlanTabsFragment) getParentFragment();
                    fragment.selectTab(1);
                }
            });

			holder.showDetailButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opening marks this plan active and all others inactive, then
					// notifyDataSetChanged rebinds the visible rows so any other open row closes.
					// Closing changes only this row, so it needs no rebind.
					items.get(position).setActive(true);
					expandRow(holder);
					collapseOthers(position);
					notifyDataSetChanged();
				}
			});

			holder.hideDetailButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    items.get(position).setActive(false);
                    collapseRow(holder);
                }
            });

			// The open state is kept on the Plan, not on the view, so a reused row shows the state
			// of the plan it now displays.
			if(items.get(position).isActive()){
				expandRow(holder);
			}else{
				collapseRow(holder);
			}

			return row;
		}

        private void collapseRow(ViewHolder holder) {
            holder.characteristicsTable.setVisibility(View.GONE);
            holder.hideDetailButton.setVisibility(View.GONE);
            holder.triangle.setVisibility(View.GONE);
            holder.showDetailButton.setVisibility(View.VISIBLE);
        }

        private void expandRow(ViewHolder holder) {
            holder.characteristicsTable.setVisibility(View.VISIBLE);
            holder.hideDetailButton.setVisibility(View.VISIBLE);
            holder.triangle.setVisibility(View.VISIBLE);
            holder.showDetailButton.setVisibility(View.GONE);
        }

        private void collapseOthers(int position) {
            for (int i = 0; i < items.size(); i++) {
                if(i != position){
                    items.get(i).setActive(false);
                }
            }
        }
    }
    /**
     * A raw AsyncTask: doInBackground returns one of three status ints as an Object, and
     * onPostExecute casts it back. Only doInBackground runs off the main thread; the other
     * callbacks change the fragment's views.
     */
    class PlanLoadTask extends AsyncTask {
		Exception error;
		PlanListResponse response;
		PlanFilter request;
        int page;
		/**
		 * statusError means an exception was thrown, statusFailed means a reply other than 200,
		 * and statusOk means a 200 reply whose body was stored in response.
		 */
		final int statusError = 0;
		final int statusFailed = 1;
		final int statusOk = 2;

		public PlanLoadTask(PlanFilter filter,int page) {
			request = filter;
            this.page = page;
		}

		@Override
		protected void onPreExecute() {
			// Only the first page hides the form and shows the full-screen progress; later pages
			// load while the list stays usable.
			if(page ==1) {
				formLayout.setVisibility(View.GONE);
				showProgress(getString(R.string.progress_cargando));
				hideErrorView();
			}
		}

		@Override
		protected Integer doInBackground(Object[] params) {
			Integer status = statusError;

			try {
				Response<PlanListResponse> httpResponse = ApiRequests
						.listPlansByEquipment(request);
				// A 401 leads to one token refresh and one more request; if that one also fails,
				// its code decides the status.
				if (httpResponse.code() == 401) {
					ApiRequests.refreshUserToken();
					httpResponse = ApiRequests.listPlansByEquipment(request);
				}
				if (httpResponse.code() == 200) {
					response = httpResponse.body();
					status = statusOk;
				} else {
					status = statusFailed;
				}

			} catch (Exception e) {
				// Kept so the error toast can use it; status stays statusError.
				error = e;
				e.printStackTrace();
			}

			return status;
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Integer) result);
		}

		/**
		 * result is an Integer compared with int constants, so Java unboxes it and compares
		 * values, not references.
		 */
		private void handleResult(Integer result) {
			if (result == statusError) {
				if(page == 1) {
					formLayout.setVisibility(View.GONE);
					// For later pages only the toast appears, and the rows already loaded stay.
					hideProgress();
					showEmptyView();
				}
				AppUtils.showErrorToast(
						getString(R.string.mensaje_error_conexion), error);
			} else if (result == statusFailed) {
				// Reached for every page when the reply code is not 200.
				handleHttpError();
			} else if (result == statusOk) {
				if(page == 1) {
					hideProgress();
					formLayout.setVisibility(View.VISIBLE);
				}

				if (response.getResult().getSuccess()) {
					// Mostrar resultados
					showResponse(response, page);
				} else {
					// The top-level message is used first; if it is null or empty, the message
					// inside result is shown.
					String message = CommonUtils.toStringOrEmpty(response
							.getMessage());
					if (message.isEmpty()) {
						message = response.getResult().getMessage();
					}
					AppUtils.showToast(message);
					if(page == 1) {
						showErrorView(message);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task never reaches onPostExecute, so the progress shown in onPreExecute
			// is hidden here.
			hideProgress();
		}

	}
}
