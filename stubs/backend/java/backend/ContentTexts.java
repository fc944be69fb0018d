/*
 * Stand-in for the app's backend, which can't be had: the screen texts served by
 * ObtenerContenido, one JSON object per content channel, with the keys the app's texts classes
 * read (see ResponseCache.loadContents).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Builds the texts of each content channel from the stand-in's state. */
final class ContentTexts {

    static final List<String> CHANNELS = List.of("login", "contactenos", "cambiar_contrasena", "mis_datos",
            "mis_lineas", "carrito", "planes_del_equipo", "catalogo_por_planes", "catalogo_filtros",
            "catalogo_por_equipos", "wishlist", "catalogo_de_equipo_desde_planes", "detalle_de_linea",
            "detalle_de_llamadas");

    private ContentTexts() {
    }

    /**
     * The texts object of a channel, or null for an unknown channel name. The login channel names
     * its logo and background under imageBase, one per screen density.
     */
    static JsonObject channel(String name, BackendState state, String imageBase) {
        switch (name) {
            case "login":
                JsonObject login = texts("TextoTitulo", "Ingresa con tu misma cuenta del portal",
                        "UrlTitulo", "www.portal.example",
                        "TextoFondoUsuario", "Ingresa tu DNI",
                        "TextoFondoContrasena", "Contraseña",
                        "FlgMantenerCuentaIniciadaDefecto", "1",
                        "TextoMantenerCuentaIniciada", "Recordar cuenta",
                        "TextoOlvideContrasena", "He olvidado mi contraseña",
                        "TextoNoTengoUsuario", "Aún no soy usuario",
                        "NombreBotonIngresar", "Ingresar",
                        "ColorBotonIngresar", "#e02121",
                        "ColorFondoMarcoFormulario", "#4d6d2e");
                for (int dp = 1; dp <= 4; dp++) {
                    login.addProperty("LogoRalsavikCentro_dp" + dp, imageBase + "logo.png");
                    login.addProperty("ImagenFondo_dp" + dp, imageBase + "fondo.png");
                }
                return login;
            case "contactenos":
                JsonObject contact = texts("TituloContactenos", "Contáctenos",
                        "TextoPregunta", "¿Alguna pregunta?",
                        "TextoComentario", "Si hay algo más que podemos hacer, solo háganoslo saber.",
                        "ColorFondo", "#f9f8f7");
                JsonArray channels = new JsonArray();
                channels.add(contactChannel("TEL", "Teléfono", "Tienda", "Av. Ejemplo 123 Piso 2 Lima",
                        "-12.0464,-77.0428,13z"));
                channels.add(contactChannel("COR", "Correo", "Correo", "contacto@tienda.example", ""));
                channels.add(contactChannel("POR", "Portal", "Nuevo Portal", "www.tienda.example", ""));
                channels.add(contactChannel("TEL", "Teléfono", "Teléfono", "01 5550100", ""));
                contact.add("CanalesAtencion", channels);
                return contact;
            case "cambiar_contrasena":
                return texts("TituloCambioContrasena", "Cambiar contraseña",
                        "SubTitulo", "Ingresa tu contraseña actual y la nueva",
                        "ColorFondo", "#ff7f00",
                        "TextoContrasenaAnterior", "Contraseña anterior",
                        "TextoContrasenaNueva", "Contraseña nueva",
                        "TextoContrasenaConfirmar", "Confirmar nueva contraseña",
                        "ColorFondoBoton", "#00bf00",
                        "TextoBoton", "Aceptar",
                        "CambioContrasenaSatisfactorio", "Tu contraseña fue cambiada.",
                        "CambioContrasenaNoPermitido", "La contraseña anterior no es correcta.",
                        "CambioContrasenaError", "No se pudo cambiar la contraseña.");
            case "mis_datos":
                return texts("TextoTituloDatos", "Mis Datos",
                        "TextoNombres", "Nombres",
                        "TextoApellidos", "Apellidos",
                        "TextoDni", "DNI",
                        "TextoTelefonoContacto", "Teléfono de Contacto",
                        "TextoFechaNacimiento", "Fecha de Nacimiento",
                        "TextoCorreo", "Correo",
                        "TextoGenero", "Género",
                        "TextoTrabajadorActivo", "Trabajador Activo",
                        "TextoEmpresa", "Empresa",
                        "TextoDepartamento", "Departamento",
                        "TextoProvincia", "Provincia",
                        "TextoDistrito", "Distrito",
                        "TextoDireccion", "Dirección",
                        "TextoBotonAceptar", "Aceptar",
                        "ColorFondoBotonAceptar", "#00bf00",
                        "TextoBotonCambiarContrasena", "Cambiar Contraseña",
                        "MensajeGrabarSatisfactorio", "Tus datos fueron guardados.",
                        "MensajeGrabarError", "No se pudieron guardar tus datos.");
            case "mis_lineas":
                return texts("Titulo", "Mis Líneas",
                        "TextoSaludo", "Hola {nombre}!",
                        "TextoFechaDePago", "Fecha de fact:",
                        "TextoEditar", "Editar",
                        "TextoVerMas", "Ver Más",
                        "MensajeGrabarSatisfactorio", "Los cambios fueron guardados.",
                        "MensajeGrabarError", "No se pudieron guardar los cambios.");
            case "carrito":
                return texts("TextoNumeroPedido", "Pedido N°",
                        "TextoNombre", "Nombre",
                        "TextoColor", "Color",
                        "TextoPlanSuscrito", "Plan Suscrito",
                        "TextoPrecio", "Precio",
                        "TextoTotal", "Total",
                        "TextoComprar", "Comprar",
                        "TextoTituloAgradecimiento", "Gracias por tu compra!",
                        "TextoDescripcionAgradecimiento", "Te avisaremos cuando tu pedido esté en camino.",
                        "TextoPestana1", "Comprar",
                        "TextoPestana2", "Equipos",
                        "TextoPestana3", "Planes",
                        "TextoDescuento", "Descuento",
                        "TextoSubtotal", "Subtotal",
                        "TextoCarritoVacio", "El carrito de compras está vacío, debe escoger un equipo y plan para concluir su compra");
            case "planes_del_equipo":
            case "catalogo_por_planes":
                return texts("TextoTitulo", "Tienda Online",
                        "TextoPrecioEquipo", "Precio del Equipo",
                        "TextoVerDetalle", "Ver Detalle",
                        "TextoCerrarDetalle", "Cerrar Detalle",
                        "TextoEscogerPlan", "Escoger Plan",
                        "TextoPestana1", "Equipos",
                        "TextoPestana2", "Planes",
                        "TextoPestana3", "Comprar");
            case "catalogo_filtros":
                return catalogFilters(state);
            case "catalogo_por_equipos":
            case "wishlist":
            case "catalogo_de_equipo_desde_planes":
                JsonObject store = texts("TextoTiendaOnline", "Tienda Online",
                        "TextoDesde", "Desde",
                        "TextoEspecificaciones", "Especificaciones",
                        "TextoGuardarFavorito", name.equals("wishlist") ? "Quitar" : "Guardar",
                        "TextoEscoger", "Escoger Plan",
                        "TextoPestana1", "Equipo",
                        "TextoPestana2", "Planes",
                        "TextoPestana3", "Comprar",
                        "OperacionExitosa", "Operación exitosa.",
                        "OperacionFallida", "Operación fallida.");
                JsonArray featureLabels = new JsonArray();
                featureLabels.add(featureLabel("PR", "Procesador"));
                featureLabels.add(featureLabel("CP", "Cámara posterior"));
                featureLabels.add(featureLabel("CF", "Cámara frontal"));
                featureLabels.add(featureLabel("SO", "Sistema operativo"));
                featureLabels.add(featureLabel("PA", "Pantalla"));
                store.add("ListaImagenesCaracteristicas", featureLabels);
                return store;
            case "detalle_de_linea":
                return texts("TituloDetalleLinea", "Detalle de la Línea",
                        "TextoMensajeDeudaPendiente", "Tienes una deuda pendiente",
                        "ColorFondoDeudaPendiente", "#ff0000",
                        "TextoInicioContrato", "Inicio de Contrato",
                        "TextoFinContrato", "Fin de Contrato",
                        "TextoNumeroContrato", "Número de Contrato",
                        "TextoOperador", "Operador",
                        "TextoLimiteCredito", "Límite de Crédito",
                        "TextoDetalleLlamadas", "Mira el detalle de tus llamadas",
                        "TextTotalEncargo", "Total encargo con IGV",
                        "TextoConoceFacturacion", "Conoce tu facturación",
                        "TextoBotonEnviar", "Enviar Correo");
            case "detalle_de_llamadas":
                return texts("TextoTituloDetalleLlamadas", "Detalle de llamadas",
                        "TextoTipoLlamada", "Tipo de Llamada",
                        "TextoAbonadoLlamada", "Abonado de la Llamada",
                        "TextoFechaLlamada", "Fecha de Llamada",
                        "TextoTiempoAire", "Tiempo al aire (min.)");
            default:
                return null;
        }
    }

    /** Filter texts, the brand and operator options and the amount limits of the catalogue. */
    private static JsonObject catalogFilters(BackendState state) {
        double planMin = Double.MAX_VALUE;
        double planMax = 0;
        for (BackendState.Plan plan : state.plans.values()) {
            planMin = Math.min(planMin, plan.price());
            planMax = Math.max(planMax, plan.price());
        }
        double deviceMax = 0;
        for (BackendState.Device device : state.devices.values()) {
            deviceMax = Math.max(deviceMax, device.listPrice());
        }
        JsonObject filters = texts("TextoTituloFiltro", "Filtrar por",
                "PlanesMontoMinimo", String.valueOf((long) Math.floor(planMin)),
                "PlanesMontoMaximo", String.valueOf((long) Math.ceil(planMax)),
                "PlanesValorIncremental", "10",
                "EquiposMontoMinimo", "1",
                "EquiposMontoMaximo", String.valueOf((long) Math.ceil(deviceMax)),
                "EquiposValorIncremental", "50",
                "TextoOperador", "Operador",
                "TextoMarca", "Marca",
                "TextoFiltrar", "Filtrar",
                "BotonFiltrarColorFondo", "#ff7f00",
                "TextoPlanes", "Planes",
                "TextoEquipos", "Equipos");
        JsonArray brandOptions = new JsonArray();
        for (BackendState.Brand brand : state.brands.values()) {
            brandOptions.add(texts("Clave", brand.code(), "Denominacion", brand.name()));
        }
        JsonArray operatorOptions = new JsonArray();
        for (BackendState.Operator operator : state.operators.values()) {
            operatorOptions.add(texts("Clave", operator.code(), "Denominacion", operator.name()));
        }
        JsonArray groups = new JsonArray();
        groups.add(filterGroup("MARCA", brandOptions));
        groups.add(filterGroup("OPERADOR", operatorOptions));
        filters.add("Filtros", groups);
        return filters;
    }

    private static JsonObject filterGroup(String title, JsonArray options) {
        JsonObject group = texts("es_pe__Titulo", title);
        group.add("es_pe__Filtros", options);
        group.add("es_pe__FiltrosOpcional", new JsonArray());
        return group;
    }

    private static JsonObject contactChannel(String typeCode, String typeTitle, String title, String value,
                                             String mapValue) {
        JsonObject channel = texts("Titulo", title, "Valor", value, "ValorMapa", mapValue);
        channel.add("Tipo", texts("Value", typeCode, "Title", typeTitle));
        return channel;
    }

    private static JsonObject featureLabel(String code, String title) {
        JsonObject entry = new JsonObject();
        entry.add("Tipo", texts("Value", code, "Title", title));
        return entry;
    }

    /** An object of string properties from alternating keys and values. */
    private static JsonObject texts(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }
}
