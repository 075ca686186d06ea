/*
 * Defines a log processor as anything with a name, plus the factory that makes one from
 * ProcessorArgs, which bundle a context, that name and a DefaultProcessor callback.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.log.DefaultProcessor;

/**
 * A named log processor made by a ProcessorFactory from ProcessorArgs.
 */
public interface Processor {
    String getName();

    interface ProcessorFactory {
        Processor create(ProcessorArgs args);
    }

    class ProcessorArgs {
        public Context context;
        public String name;
        public DefaultProcessor.Callback callback;

        public ProcessorArgs(Context context, String name, DefaultProcessor.Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }
}
