/*
 * Boots the Spring context with transaction management on and registers the MyBatis mapper
 * interfaces under the mapper package, so the runner and its mapper beans are built at startup.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableTransactionManagement
@MapperScan("uml.tech.bigdata.azkabantimedsyncfirmwareversion.mapper")
public class AzkabanTimedsyncFirmwareVersionApplication {

    public static void main(String[] args) {
        SpringApplication.run(AzkabanTimedsyncFirmwareVersionApplication.class, args);
    }

}
