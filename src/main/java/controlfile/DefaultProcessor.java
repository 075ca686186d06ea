package controlfile;

import android.content.Context;

/**
 * The processor of the unpaged recent-files log: registers its callback with the log's
 * DefaultProcessor so it hears about log changes.
 */
public class DefaultProcessor implements Processor {
    private final String name;

    public DefaultProcessor(Context context, String name, com.jalnolin.clean.pop.app.log.DefaultProcessor.Callback callback) {
        this.name = name;
        com.jalnolin.clean.pop.app.log.DefaultProcessor.register(callback);
    }

    @Override
    public String getName() {
        return name;
    }
}
