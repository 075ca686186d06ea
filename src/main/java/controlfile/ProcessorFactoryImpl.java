/*
 * Builds a DefaultProcessor from the context, name and callback carried in the given
 * ProcessorArgs.
 */
package controlfile;

public final class ProcessorFactoryImpl implements Processor.ProcessorFactory {
    @Override
    public Processor create(Processor.ProcessorArgs processorArgs) {
        return new DefaultProcessor(processorArgs.context, processorArgs.name, processorArgs.callback);
    }
}
