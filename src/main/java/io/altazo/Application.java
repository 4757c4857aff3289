package io.altazo;

import io.altazo.cli.Cli;
import io.altazo.configuration.Configuration;
import io.altazo.setup.Bootstrap;
import io.altazo.setup.Environment;
import io.altazo.util.Generics;
import io.altazo.util.JarLocation;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务框架应用程序模型(framework model)
 *
 * 服务框架指定了服务的启动方式:
 * 每个服务都会有一个 run(Configuration configuration, Environment environment) 方法。这个方法被用来指明
 * 服务在运行的时候可用的功能。当配置好环境后,服务就可以调用特定的方法,来实现特定的功能。
 *
 * 当执行这个方法的时候,环境已经被完全配置好,服务中的各个组件已经准备移交使用,因此在这个方法里只用把两者组装在一起即可。
 *
 * @param <T> the configuration type
 */
public abstract class Application<T extends Configuration> {
    private static final Logger logger = LoggerFactory.getLogger("altazo");
    /**
     * Guards run and shutdown against repeat calls. It becomes true only after the command line
     * has run successfully, and shutdown sets it back to false.
     */
    protected final AtomicBoolean checked = new AtomicBoolean(false);
    Bootstrap<T> bootstrap;

    protected Application() {
    }


    /**
     * 初始化配置。
     *
     * 为了配置服务的额外功能,比如资源,Bundle,已经自定义的配置对象, 可以用这个方法实现。对于绝大多数服务,
     * 这些都会被自动初始化。他的默认实现为空。
     *
     * @param bootstrap  the service bootstrap
     */
    public void initialize(Bootstrap<T> bootstrap) {
    }

    /**
     * 当绘制好服务环境之后运行该服务。不要直接调用这个方法。
     *
     * @param configuration the parsed {@link Configuration} object
     * @param environment   the service's {@link Environment}
     * @throws Exception if something goes wrong
     */
    public void run(T configuration, Environment environment) throws Exception {
    }

    /**
     * 解析命令行,运行服务
     *
     * @param arguments the command-line arguments
     * @throws Exception if something goes wrong
     */
    public void run(String... arguments) throws Exception {
        if (!checked.get()) {
            // A new bootstrap is built on each run. Default commands are added before initialize,
            // so they are already in the bootstrap when the subclass configures it.
            this.bootstrap = new Bootstrap<>(this, logger);
            addDefaultCommands(bootstrap);
            initialize(bootstrap);
            Cli<T> cli = new Cli<>(new JarLocation(getClass()), bootstrap, System.out, System.err);
            // An unsuccessful command run ends the JVM with status 1, so checked is never set for
            // that run.
            if (!cli.run(arguments)) System.exit(1);
            checked.set(true);
        } else {
            throw new RuntimeException("服务已经启动");
        }
    }

    /**
     * Valid only after a successful run. It stops the bootstrap and clears the flag so run may be
     * called again.
     */
    public void shutdown() throws Exception {
        if (checked.get()) {
            bootstrap.stop();
            checked.set(false);
        } else {
            throw new RuntimeException("服务还未启动");
        }
    }

    public final Class<T> getConfigurationClass() {
        return Generics.getTypeParameter(getClass(), Configuration.class);
    }

    public String getName() {
        return getClass().getSimpleName();
    }


    /**
     * Subclasses register their default commands here. This runs before initialize on every run.
     */
    protected abstract void addDefaultCommands(Bootstrap<T> bootstrap);
}
