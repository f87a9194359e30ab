/*
 * Serializable vehicle row holder. Read results carry the did that the runner matches against
 * realtime data, while the update entries the runner builds hold only vehicleId and the new mein.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo;

import java.io.Serializable;

public class VehicleInfo implements Serializable {

    private Long vehicleId;

    private Long terminalId;

    private String did;

    private String  vin;

    private String mein;

    /**
     * The only constructor. Entries made with it leave terminalId, did and vin null, so an update
     * built from one can rely only on vehicleId and mein.
     */
    public VehicleInfo(Long vehicleId, String mein) {
        this.vehicleId = vehicleId;
        this.mein = mein;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getMein() {
        return mein;
    }

    public void setMein(String mein) {
        this.mein = mein;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Long terminalId) {
        this.terminalId = terminalId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
