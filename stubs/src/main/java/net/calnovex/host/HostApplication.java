package net.calnovex.host;

import javax.annotation.Resource;

import net.calnovex.base.dao.IBaseDao;
import net.calnovex.basic.util.BasicUtil;
import net.calnovex.people.constant.e.SessionConstEnum;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Stand-in for the host web application that the SSO modules are parts of (not that application): it
 * starts Spring Boot, scans net.calnovex and the MyBatis DAO interfaces, and sets up Shiro so that
 * SecurityUtils.getSubject() works in a request. It puts the SSO client's interceptor in front of
 * /member/**, where one example member page shows the person whom the interceptor logged in.
 */
@SpringBootApplication(scanBasePackages = "net.calnovex")
@MapperScan(basePackages = "net.calnovex", markerInterface = IBaseDao.class)
@RestController
public class HostApplication implements WebMvcConfigurer {

    @Resource(name = "ssoActionInterceptor")
    private HandlerInterceptor ssoActionInterceptor;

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

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(ssoActionInterceptor).addPathPatterns("/member/**");
    }

    /**
     * The example member page: the logged-in person as JSON.
     */
    @GetMapping("/member/people")
    public Object people() {
        return BasicUtil.getSession(SessionConstEnum.PEOPLE_SESSION);
    }
}
