/*
 * Serializable carrier of one device's values, keyed by did, that the runner fills from realtime
 * records and hands to batch updates. Each constructor sets only the fields that one kind of
 * update needs and leaves the others null.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo;

import java.io.Serializable;

public class NrvpRedundant implements Serializable {
    String did;
    String softwareVersion;
    String mein;
    Double lon;
    Double lat;

    public NrvpRedundant() {
    }

    /**
     * Used for version batches, so mein, lon and lat stay null.
     */
    public NrvpRedundant(String did, String softwareVersion) {
        this.did = did;
        this.softwareVersion = softwareVersion;
    }


    /**
     * Used for mein backfill, where the runner passes null as the version.
     */
    public NrvpRedundant(String did, String softwareVersion, String mein) {
        this.did = did;
        this.softwareVersion = softwareVersion;
        this.mein = mein;
    }

    /**
     * Used for coordinate batches, so softwareVersion and mein stay null.
     */
    public NrvpRedundant(String did, Double lon, Double lat) {
        this.did = did;
        this.lon = lon;
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getMein() {
        return mein;
    }

    public void setMein(String mein) {
        this.mein = mein;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
