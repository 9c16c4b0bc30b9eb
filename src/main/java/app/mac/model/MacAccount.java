package app.mac.model;

import f.f.d.u.b;

import java.io.Serializable;

public class MacAccount implements Serializable {
    @b("mac")
    public String mac;
    /**
     * The key string "validade" differs from the field name. Keep the key when renaming the field.
     */
    @b("validade")
    public String validity;
    @b("status")
    public String status;

    @Override
    public String toString() {
        return f.b.a.a.a.o(f.b.a.a.a.r("[mac: ").append(this.mac).append(", vaild: ").append(this.validity).append(", status: "), this.status, "]");
    }
}
