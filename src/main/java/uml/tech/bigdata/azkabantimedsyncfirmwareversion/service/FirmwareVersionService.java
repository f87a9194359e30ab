/*
 * Declares the firmware-version service contract. Two read methods return VehicleInfo and
 * MathingFiling lists. The other methods are updates that take a list of NrvpRedundant,
 * VehicleInfo or MathingFiling records. The updates return nothing, so callers learn of failure
 * only through exceptions.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.service;

import java.util.List;

import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.MathingFiling;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.NrvpRedundant;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.VehicleInfo;

/**
 * @description 固件版本服务
 **/
public interface FirmwareVersionService {

    void updateFirmwareVersion(List<NrvpRedundant> list);

    List<VehicleInfo> getNullMeinVehicles();

    void updateVehicleMein(List<VehicleInfo> updateVehicleList);

    void updateNrvpRedundantMein(List<NrvpRedundant> updateNrvpRedundantList);

    void updatePoints(List<NrvpRedundant> pointList);


    List<MathingFiling> getNulMeinMathingFilings();

    void updateMathingFiling(List<MathingFiling> updateMathingFilingList);
}
