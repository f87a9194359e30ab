/*
 * Implements the service by passing each call on to NrvpMapper, which is supplied through the
 * constructor and kept in one final field. Read methods return the mapper's lists as they are.
 * Three update methods split their input into chunks of Constant.BATCH_SIZE and make one mapper
 * call per chunk, in list order. The two Mein updates send their whole list in a single call.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.service.impl;

import cn.hutool.core.collection.ListUtil;

import java.util.List;

import org.springframework.stereotype.Service;

import uml.tech.bigdata.azkabantimedsyncfirmwareversion.mapper.nrvp.NrvpMapper;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.MathingFiling;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.NrvpRedundant;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.VehicleInfo;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.service.FirmwareVersionService;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.util.Constant;

/**
 * @description 固件版本服务
 **/
@Service
public class FirmwareVersionServiceImpl implements FirmwareVersionService {

    final NrvpMapper nrvpMapper;

    // 基于构造参数注入
    public FirmwareVersionServiceImpl(NrvpMapper nrvpMapper) {
        this.nrvpMapper = nrvpMapper;
    }

    @Override
    public void updateFirmwareVersion(List<NrvpRedundant> list) {
        // With BATCH_SIZE at 10000, a list of 25,000 rows splits into sublists of 10,000, 10,000
        // and 5,000, so the mapper runs three times.
        List<List<NrvpRedundant>> split = ListUtil.split(list, Constant.BATCH_SIZE);
        split.forEach(subList -> nrvpMapper.updateFirmwareVersion(subList));
    }

    @Override
    public List<VehicleInfo> getNullMeinVehicles() {
        return nrvpMapper.getNullMeinVehicles();
    }

    @Override
    public void updateVehicleMein(List<VehicleInfo> updateVehicleList) {
        // Not chunked: the whole list goes to the mapper in one call whatever its size.
        nrvpMapper.updateVehicleMein(updateVehicleList);
    }

    @Override
    public void updateNrvpRedundantMein(List<NrvpRedundant> updateNrvpRedundantList) {
        // Also unchunked, like updateVehicleMein.
        nrvpMapper.updateNrvpRedundantMein(updateNrvpRedundantList);
    }

    @Override
    public void updatePoints(List<NrvpRedundant> pointList) {
        List<List<NrvpRedundant>> split = ListUtil.split(pointList, Constant.BATCH_SIZE);
        split.forEach(subList -> nrvpMapper.updatePoints(subList));
    }

    @Override
    public List<MathingFiling> getNulMeinMathingFilings() {
        return nrvpMapper.getNulMeinMathingFilings();
    }

    @Override
    public void updateMathingFiling(List<MathingFiling> updateMathingFilingList) {
        List<List<MathingFiling>> lists = ListUtil.split(updateMathingFilingList, Constant.BATCH_SIZE);
        lists.forEach(subList -> nrvpMapper.updateMathingFiling(subList));
    }

}
