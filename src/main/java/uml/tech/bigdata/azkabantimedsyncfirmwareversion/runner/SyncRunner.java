/*
 * Runs once at startup as a batch job. It reads recently active devices from a Redis sorted set,
 * bulk-fetches each device's realtime JSON, and sorts the parsed values into version updates, a
 * did-to-mein map and coordinate points. These are then written through the service in that order:
 * versions first, then mein backfill for vehicle and filing rows lacking one, then points.
 * Parallel streams fill the shared collections, which is why they are synchronized lists or a
 * concurrent map. The process exits once the writes finish.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.runner;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.CommandLineRunner;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.azkabantimedsyncfirmwareversion.mapper.nrvp.NrvpMapper;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.MathingFiling;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.NrvpRedundant;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.pojo.VehicleInfo;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.service.FirmwareVersionService;
import uml.tech.bigdata.azkabantimedsyncfirmwareversion.util.Constant;

@Component
public class SyncRunner implements CommandLineRunner {

    Log log = LogFactory.get();
    final StringRedisTemplate stringRedisTemplate;

    final FirmwareVersionService firmwareVersionService;

    /**
     * Hash view created once in the constructor; its keys, hash keys and values are all strings.
     */
    HashOperations<String, String, String> hashOperations;

    ObjectMapper objectMapper = new ObjectMapper();

    public SyncRunner(StringRedisTemplate stringRedisTemplate, NrvpMapper nrvpMapper, FirmwareVersionService firmwareVersionService) {
        this.stringRedisTemplate = stringRedisTemplate;
        this.hashOperations = stringRedisTemplate.opsForHash();
        this.firmwareVersionService = firmwareVersionService;
    }

    @Override
    public void run(String... args) throws Exception {
        // Look-back window in minutes, negative because it offsets backward from now. A numeric
        // value in the offset hash overrides it, e.g. "10" gives -10, a ten-minute window.
        int offset = -5;
        String lockOffset = hashOperations.get(Constant.FARM_SESSION_OFFSET, Constant.FARM_SESSION_OFFSET_LOCK_ENABLED_KEY);
        if (ObjectUtil.isNotEmpty(lockOffset) && NumberUtil.isNumber(lockOffset)) {
            offset = -Integer.parseInt(lockOffset);
        }
        // Members scored between now minus the window and now, compared as epoch milliseconds,
        // count as online.
        Set<String> onlines = stringRedisTemplate.opsForZSet().rangeByScore(Constant.FARM_SESSION, DateUtil.date().offset(DateField.MINUTE, offset).getTime(), DateUtil.date().getTime());
        List<String> keys = Collections.synchronizedList(new ArrayList<>());
        // Key order is arbitrary under the parallel stream, which does no harm because every
        // fetched value carries its own did.
        onlines.parallelStream().forEach(did -> {
            keys.add(StrUtil.format(Constant.FARM_REALTIME_PREFIX, did));
        });
        List<String> realtimeInfo = new ArrayList<>();
        // Large key sets are fetched in BATCH_SIZE chunks to bound each MGET. multiGet returns
        // values in key order, with null for keys holding no value.
        if (keys.size() > Constant.BATCH_SIZE) {
            List<List<String>> split = ListUtil.split(keys, Constant.BATCH_SIZE);
            for (int i = 0; i < split.size(); i++) {
                List<String> splitRealtime = stringRedisTemplate.opsForValue().multiGet(split.get(i));
                realtimeInfo.addAll(splitRealtime);
            }
        } else {
            realtimeInfo = stringRedisTemplate.opsForValue().multiGet(keys);
        }

        List<NrvpRedundant> list = Collections.synchronizedList(new ArrayList<>());
        Map<String, String> didMein = new ConcurrentHashMap<>();
        List<NrvpRedundant> pointList = Collections.synchronizedList(new ArrayList<>());
        // Null or empty values are skipped; a record that fails to parse is printed and the others
        // still go on.
        realtimeInfo.parallelStream().forEach((realtime) -> {
            if (ObjectUtil.isNotEmpty(realtime)) {
                try {
                    Map<String, String> realtimeMap = objectMapper.readValue(realtime, new TypeReference<Map<String, String>>() {
                    });
                    // Only a present, non-empty F3006 value produces a version update.
                    if (realtimeMap.containsKey(Constant.F3006) && StrUtil.isNotEmpty(realtimeMap.get(Constant.F3006))) {
                        list.add(new NrvpRedundant(realtimeMap.get(Constant.DID), realtimeMap.get(Constant.F3006)));
                    }
                    if (realtimeMap.containsKey(Constant.F5129) && StrUtil.isNotEmpty(realtimeMap.get(Constant.F5129))) {
                        // If a did appears twice, whichever put runs last wins, and under the
                        // parallel stream that order is not fixed.
                        didMein.put(realtimeMap.get(Constant.DID), realtimeMap.get(Constant.F5129));
                    }
                    // Both coordinates must be present and numeric or the point is dropped, e.g.
                    // lon "abc" with a valid lat adds nothing.
                    String lon = realtimeMap.get("2602");
                    String lat = realtimeMap.get("2603");
                    if (StrUtil.isNotEmpty(lon) && StrUtil.isNotEmpty(lat) && NumberUtil.isNumber(lon) && NumberUtil.isNumber(lat)) {
                        pointList.add(new NrvpRedundant(realtimeMap.get(Constant.DID), Double.parseDouble(lon), Double.parseDouble(lat)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        log.info("开始更新程序版本号");
        // Empty batches are not sent to the service.
        if (CollUtil.isNotEmpty(list)) {
            firmwareVersionService.updateFirmwareVersion(list);
        }
        log.info("开始更新机械环保代码");
        updateMeinInfo(didMein);
        log.info("开始更新点位信息");
        updatePoints(pointList);
        log.info("同步完成");
        // Ends the JVM with status 0 so the job process finishes instead of staying up with the
        // Spring context.
        System.exit(0);
    }

    /**
     * Skips the service call when no device reported a usable coordinate pair.
     */
    void updatePoints(List<NrvpRedundant> pointList) {
        if (CollUtil.isNotEmpty(pointList)) {
            firmwareVersionService.updatePoints(pointList);
        }
    }

    /**
     * Backfills mein only where the database has none. Each vehicle or filing row lacking mein
     * whose did appears in the freshly read map gets an update entry. Rows for dids not seen in
     * this window are left for a later run.
     */
    void updateMeinInfo(Map<String, String> didMein) {
        List<VehicleInfo> nullMeinVehicles = firmwareVersionService.getNullMeinVehicles();
        //获取mein_code为空的填报记录
        List<MathingFiling> nullMathigFilings = firmwareVersionService.getNulMeinMathingFilings();
        //需要更新mein_code的车辆列表
        List<VehicleInfo> updateVehicleList = Collections.synchronizedList(new ArrayList<>());
        //需要更新Mein_Code的Did
        List<NrvpRedundant> updateNrvpRedundantList = Collections.synchronizedList(new ArrayList<>());
        // Each matched vehicle yields two entries: one addressed by vehicle id and one keyed by
        // did with a null version.
        nullMeinVehicles.parallelStream().forEach((vehicleInfo) -> {
            if (didMein.containsKey(vehicleInfo.getDid())) {
                updateVehicleList.add(new VehicleInfo(vehicleInfo.getVehicleId(), didMein.get(vehicleInfo.getDid())));
                updateNrvpRedundantList.add(new NrvpRedundant(vehicleInfo.getDid(), null, didMein.get(vehicleInfo.getDid())));
            }
        });
        //需要更新的填报将记录
        List<MathingFiling> updateMathingFilingList = Collections.synchronizedList(new ArrayList<>());
        // Filings are matched by did in the same way but updated by their own id.
        nullMathigFilings.parallelStream().forEach((mathingFiling) -> {
            if (didMein.containsKey(mathingFiling.getDid())) {
                updateMathingFilingList.add(new MathingFiling(mathingFiling.getId(), didMein.get(mathingFiling.getDid())));
            }
        });
        // Each of the three writes runs only when it has entries, in vehicle, redundant, filing
        // order.
        if (CollUtil.isNotEmpty(updateVehicleList))
            firmwareVersionService.updateVehicleMein(updateVehicleList);
        if (CollUtil.isNotEmpty(updateNrvpRedundantList))
            firmwareVersionService.updateNrvpRedundantMein(updateNrvpRedundantList);
        if (CollUtil.isNotEmpty(updateMathingFilingList))
            firmwareVersionService.updateMathingFiling(updateMathingFilingList);
    }

}
