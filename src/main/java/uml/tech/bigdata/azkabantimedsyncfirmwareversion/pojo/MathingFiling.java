/*
 * Plain serializable record holding an id, a did and a mein value; the two-argument constructor
 * sets id and mein together, did is set only through its setter, and mein can only be read
 * afterwards.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo;

import java.io.Serializable;

/**
 * 填报记录（mein_code为空的待补全）
 **/
public class MathingFiling implements Serializable {
    Long id;
    String did;
    String mein;

    public MathingFiling() {
    }

    public MathingFiling(Long id, String mein) {
        this.id = id;
        this.mein = mein;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMein() {
        return mein;
    }
}
