package net.calnovex.host;

import net.calnovex.base.dao.IBaseDao;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * Stand-in for the host web application that the SSO modules are parts of (not that application): it
 * starts Spring Boot, scans net.calnovex and the MyBatis DAO interfaces, and sets up Shiro so that
 * SecurityUtils.getSubject() works in a request.
 */
@SpringBootApplication(scanBasePackages = "net.calnovex")
@MapperScan(basePackages = "net.calnovex", markerInterface = IBaseDao.class)
public class HostApplication {

    public static void main(String[] args) {
        SpringApplication.run(HostApplication.class, args);
    }

    @Bean
    public static DefaultWebSecurityManager securityManager() {
        return new DefaultWebSecurityManager();
    }

    @Bean
    public static ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        return shiroFilter;
    }
}
