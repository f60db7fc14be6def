/*
 * Reads a properties file registered on the class path, prints one value as text and as an
 * integer, then reloads all registered files and prints the three resulting path lists.
 */
import com.dormelin.resources.ClassPathPropertiesResource;
import com.dormelin.resources.ReSource;
import com.dormelin.resources.ReloadStatus;
import com.dormelin.resources.Wrapper;

/**
 * Reads example/config/AppConfig.properties through the class path and reloads it.
 */
public class Example {

    public static void main(String[] args) {
        ReSource resource = ClassPathPropertiesResource.getInstance().getResource("config.AppConfig.properties");
        System.out.println("app.name = " + resource.get("app.name"));
        Wrapper<Integer> toInteger = value -> value == null ? null : Integer.valueOf(value);
        Integer port = resource.getWrapperValue("app.port", toInteger);
        // The wrapper passes null through, so if app.port is absent, port is null and unboxing it
        // for the addition throws a NullPointerException.
        System.out.println("app.port + 1 = " + (port + 1));
        ReloadStatus status = resource.reload();
        System.out.println("reloaded: " + status.getSuccessList());
        System.out.println("unchanged: " + status.getSameList());
        System.out.println("failed: " + status.getFaliList());
    }
}
