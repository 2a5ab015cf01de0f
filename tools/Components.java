import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Lists the compiled activities, services, receivers and providers of target/classes (com.path.*), one per line. */
public class Components {
    public static void main(String[] args) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String p : args[0].split(":")) if (!p.isEmpty()) urls.add(new File(p).toURI().toURL());
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null);
        String[] kinds = {"android.app.Activity", "android.app.Service", "android.content.BroadcastReceiver", "android.content.ContentProvider"};
        Class<?>[] types = new Class<?>[kinds.length];
        for (int i = 0; i < kinds.length; i++) types[i] = loader.loadClass(kinds[i]);
        Path root = Path.of("target/classes");
        try (Stream<Path> files = Files.walk(root.resolve("com/path"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String n = root.relativize(f).toString();
                if (!n.endsWith(".class") || n.contains("$")) continue;
                String name = n.substring(0, n.length() - 6).replace('/', '.');
                Class<?> c;
                try { c = Class.forName(name, false, loader); } catch (Throwable e) { continue; }
                if (Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())) continue;
                for (int i = 0; i < types.length; i++) if (types[i].isAssignableFrom(c)) System.out.println(kinds[i] + " " + name);
            }
        }
    }
}
