package pe.com.ralsavik.sitelapp.util;

import android.widget.AbsListView;

/**
 * Clase abstracta que nos permite hacer el scroll infinito del listview
 *
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    /**
     * Cuantos items antes del final quieres que cargue mas registros
     * si el threshold es 0 entonces carga mas cuando se haya llegado al final
     */
    private int visibleThreshold = 5;
    // Numero de pagina actual (en la que estamos)
    private int currentPage = 0;
    // Numero total de items;
    private int previousTotal = 0;


    /**
     * Estado del loading
     * El cual pone true cada vez que manda a cargar la data o la cargo
     * y lo pone en false cuando dejo de cargar los resultados
     */
    private boolean loading = true;

    /**
     * Pagina inicial para el paginador
     * */
    private int startingPage = 0;

    /**
     * Constructo para el listener que nos provee el infinite scroll
     */
    public EndlessScrollListener() {
    }

    /**
     * Runs on every scroll callback. A total lower than the last one seen means the adapter was
     * reset, so paging restarts from startingPage.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Si el numero total es menor que la cantidad total anterior
        // se reinicia la pagina y el conteo
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;

            // Si el numero total de items = 0 entonces colocamos que
            // esta cargando
            if (totalItemCount == 0) { this.loading = true; }
        }
        // Si esta cargando y el total crecio, termino la carga
        // y se incrementa la pagina actual
        if (loading && (totalItemCount > previousTotal)) {
            // A total that grew while loading means the requested page has arrived. The page
            // advances once per growth, e.g. a total going from 20 to 40 moves currentPage from 1
            // to 2.
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // Si no lo esta cargando entonces que cargue lo siguiente
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
            // Fires when the end is within visibleThreshold items, e.g. first 12 + visible 8 + 5 =
            // 25 >= 25. The return value becomes the loading flag. Returning false lets the next
            // scroll callback request again.
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

    /**
     * Define el proceso de carga de items
     *
     * @param page se obtiene la pagina a la que se esta cargando.
     * @param totalItemCount En total de items que hay
     * @return Devuelve si sigue cargando o no
     */
    public abstract boolean onLoadMore(int page, int totalItemCount);
}
