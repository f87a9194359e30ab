/*
 * Starts the whole application in a child JVM against a local MySQL-protocol test database and
 * Redis database 15, then reads the resulting tables. Setup builds the schema, seeds matching rows
 * in both stores and runs the program once. Every test shares the static connection and Redis
 * handle. The offset test reruns the program after writing a Redis hash, so it also changes what
 * later queries see.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.sync.RedisCommands;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import uml.tech.bigdata.azkabantimedsyncfirmwareversion.AzkabanTimedsyncFirmwareVersionApplication;

/**
 * 在子进程中启动整个程序（SyncRunner 以 System.exit(0) 结束），连接本机 MariaDB 的测试库与 Redis 的 15 号库，再读表校验
 **/
class SyncRunnerTest {

    /**
     * No database is named in the URL, so the test database can be dropped and recreated before
     * anything connects to it; the child process is given the URL with the database name appended.
     */
    static final String DB_URL = "jdbc:mysql://127.0.0.1:3306/";
    static final String DB = "nrvp_sync_test";

    static Connection connection;
    static RedisClient redisClient;
    static RedisCommands<String, String> redis;

    @BeforeAll
    static void setUp() throws Exception {
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        connection = DriverManager.getConnection(DB_URL, "root", "");
        // Dropping first gives each run an empty schema. USE points the unqualified schema
        // statements that follow at the test database.
        execute("DROP DATABASE IF EXISTS " + DB, "CREATE DATABASE " + DB, "USE " + DB);
        String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/sql/nrvp.sql")), StandardCharsets.UTF_8);
        // Strips "--" comments to the end of each line, then splits at a semicolon that is
        // followed by more text or ends the script. For example "CREATE A;\nCREATE B;\n" yields
        // "CREATE A" and "CREATE B", with no empty trailing statement.
        execute(schema.replaceAll("--.*", "").split(";\\s*(?=\\S)|;\\s*$"));
        // D1 starts with empty mein codes and D2 starts with KEEP in both tables. OLD appears only
        // in vehicle_info.
        execute("INSERT INTO nrvp_redundant(did) VALUES ('D1'), ('D2'), ('BAD'), ('OLD')",
                "INSERT INTO vehicle_info(vehicle_id, did, mein_code) VALUES (1, 'D1', NULL), (2, 'D2', 'KEEP'), (3, 'OLD', NULL)",
                "INSERT INTO mathing_filing(id, did, mein_code) VALUES (10, 'D1', ''), (11, 'D2', 'KEEP')");

        redisClient = RedisClient.create("redis://127.0.0.1:6379/15");
        redis = redisClient.connect().sync();
        redis.flushdb();
        double now = System.currentTimeMillis();
        // Scores are epoch milliseconds. OLD is ten minutes older than the rest, NOKEY has no
        // realtime key and BAD has non-JSON data.
        redis.zadd("farm:session", now, "D1", now, "D2", now, "BAD", now, "NOKEY", now - TimeUnit.MINUTES.toMillis(10), "OLD");
        // The tests expect 3006 to reach software_version, 5129 to reach mein_code, and 2602/2603
        // to reach lon/lat.
        redis.set("farm:realtime:D1", "{\"did\":\"D1\",\"3006\":\"V1.0.3\",\"5129\":\"MEIN-D1\",\"2602\":\"120.15\",\"2603\":\"30.28\"}");
        // The longitude here is non-numeric text, so numericPositionOnly expects lon to stay null
        // for D2.
        redis.set("farm:realtime:D2", "{\"did\":\"D2\",\"3006\":\"V2.1\",\"5129\":\"MEIN-D2\",\"2602\":\"东经\",\"2603\":\"30.1\"}");
        redis.set("farm:realtime:BAD", "not json");
        redis.set("farm:realtime:OLD", "{\"did\":\"OLD\",\"3006\":\"V9\",\"5129\":\"MEIN-OLD\"}");
        runProgram();
    }

    @AfterAll
    static void tearDown() throws Exception {
        redis.flushdb();
        redisClient.shutdown();
        execute("DROP DATABASE " + DB);
        connection.close();
    }

    /**
     * Runs the statements in order on one Statement. The first failure throws and skips the rest.
     */
    static void execute(String... sqls) throws Exception {
        try (Statement statement = connection.createStatement()) {
            for (String sql : sqls) {
                statement.execute(sql);
            }
        }
    }

    /**
     * Returns the first column of the first row. A SQL NULL comes back as null, which the
     * assertNull checks rely on.
     */
    static String query(String sql) throws Exception {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    static void runProgram() throws Exception {
        // Uses the same JVM and classpath as the test run.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                AzkabanTimedsyncFirmwareVersionApplication.class.getName(),
                "--spring.datasource.dynamic.datasource.nrvp.url=" + DB_URL + DB, "--spring.redis.database=15")
                .inheritIO().redirectOutput(new File("target/sync-run.log")).start();
        // If the process is still running after the timeout, exitValue throws
        // IllegalThreadStateException, which fails setup.
        process.waitFor(120, TimeUnit.SECONDS);
        assertEquals(0, process.exitValue(), "程序应以 0 退出，见 target/sync-run.log");
    }

    @Test
    void firmwareVersionReachesOnlineDevices() throws Exception {
        assertEquals("V1.0.3", query("SELECT software_version FROM nrvp_redundant WHERE did = 'D1'"));
        assertEquals("V2.1", query("SELECT software_version FROM nrvp_redundant WHERE did = 'D2'"));
    }

    @Test
    void meinCodeFillsOnlyEmptyOnes() throws Exception {
        assertEquals("MEIN-D1", query("SELECT mein_code FROM vehicle_info WHERE vehicle_id = 1"));
        assertEquals("MEIN-D1", query("SELECT mein_code FROM nrvp_redundant WHERE did = 'D1'"));
        assertEquals("MEIN-D1", query("SELECT mein_code FROM mathing_filing WHERE id = 10"));
        assertEquals("KEEP", query("SELECT mein_code FROM vehicle_info WHERE vehicle_id = 2"));
        // D2 already had a mein code in vehicle_info, so the redundant table is expected to stay
        // empty.
        assertNull(query("SELECT mein_code FROM nrvp_redundant WHERE did = 'D2'"));
        assertEquals("KEEP", query("SELECT mein_code FROM mathing_filing WHERE id = 11"));
    }

    @Test
    void numericPositionOnly() throws Exception {
        assertEquals("120.15,30.28", query("SELECT CONCAT(lon, ',', lat) FROM nrvp_redundant WHERE did = 'D1'"));
        assertNull(query("SELECT lon FROM nrvp_redundant WHERE did = 'D2'"));
    }

    @Test
    void badRealtimeLeavesOthersWhole() throws Exception {
        // BAD 的实时数据不是 JSON，NOKEY 没有实时数据：其余设备照常更新（见上），程序照常以 0 退出
        assertNull(query("SELECT software_version FROM nrvp_redundant WHERE did = 'BAD'"));
        // The expected 2 is D1 and D2. OLD is excluded so the count holds whether or not the
        // offset test has already rerun the program.
        assertEquals("2", query("SELECT COUNT(*) FROM nrvp_redundant WHERE software_version IS NOT NULL AND did <> 'OLD'"));
    }

    @Test
    void offsetWidensOnlineWindow() throws Exception {
        assertNull(query("SELECT software_version FROM nrvp_redundant WHERE did = 'OLD'"));
        // With this field set to 15, the ten-minute-old OLD session is expected to count as online
        // on the next run.
        redis.hset("farm:session:offset", "software", "15");
        runProgram();
        assertEquals("V9", query("SELECT software_version FROM nrvp_redundant WHERE did = 'OLD'"));
        assertEquals("MEIN-OLD", query("SELECT mein_code FROM vehicle_info WHERE vehicle_id = 3"));
    }
}
