/*
 * MyBatis mapper whose calls all run against the data source registered as "nrvp"; four of the
 * five update methods expose their argument to the mapping statement under the name list, so each
 * call carries a whole batch, and the two getters return the rows that the runner matches by did.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.mapper.nrvp;

import com.baomidou.dynamic.datasource.annotation.DS;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.MathingFiling;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.NrvpRedundant;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.VehicleInfo;

@Component
@DS("nrvp")
public interface NrvpMapper {
    void updateFirmwareVersion(@Param("list") List<NrvpRedundant> list);

    List<VehicleInfo> getNullMeinVehicles();

    void updateVehicleMein(@Param("list") List<VehicleInfo> updateVehicleList);

    void updateNrvpRedundantMein(@Param("list")List<NrvpRedundant> updateNrvpRedundantList);

    void updatePoints(@Param("list")List<NrvpRedundant> pointList);

    List<MathingFiling> getNulMeinMathingFilings();

    void updateMathingFiling(List<MathingFiling> updateMathingFilingList);
}
