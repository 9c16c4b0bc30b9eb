/*
 * Holds one account entry returned by the MAC account lookup; Gson fills each field from its JSON
 * key, with validity read from the key validade.
 */
package app.mac.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MacAccount implements Serializable {
    @SerializedName("mac")
    public String mac;
    @SerializedName("validade")
    public String validity;
    @SerializedName("status")
    public String status;

    @Override
    public String toString() {
        return new StringBuilder("[mac: ").append(this.mac).append(", vaild: ").append(this.validity).append(", status: ").append(this.status).append("]").toString();
    }
}
