package uml.tech.bigdata.azkabantimedsyncfirmwareversion;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableTransactionManagement
public class AzkabanTimedsyncFirmwareVersionApplication {

    public static void main(String[] args) {
        SpringApplication.run(AzkabanTimedsyncFirmwareVersionApplication.class, args);
    }

}
