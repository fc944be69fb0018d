/*
 * Order submission body: the client IP, the document type and number, and the list of OrderItem
 * lines. It is filled through setters and serialized in the shape of the sample at the end of the
 * class.
 */
package pe.com.ralsavik.sitelapp.model.order2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderRequest {

    @Expose
    @SerializedName("IpCliente")
    private String ipAddress;

    @Expose
    @SerializedName("NroDocumento")
    private String documentNumber;

    @Expose
    @SerializedName("TipoDocumento")
    private String documentType;

    /**
     * The list starts empty, so an order built without setOrderItems goes out with an empty
     * PedidoList. setOrderItems replaces the whole list rather than adding to it.
     */
    @Expose
    @SerializedName("PedidoList")
    private List<OrderItem> orderItems = new ArrayList<>();

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    /*{
  "IpCliente": "string",
  "NroDocumento": "string",
  "TipoDocumento": "string",
  "PedidoList": [
    {
      "CodigoEquipo": "string",
      "CodigoPlan": "string"
    }
  ]
}*/
}
