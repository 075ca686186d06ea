/*
 * Base for entries whose size is fixed at construction. Equality and hashing rest only on getPath,
 * so two entries of different subclasses with the same path compare equal.
 */
package controlfile;

public abstract class BaseEntry implements AnalyzedEntry {
    private final long size;

    public BaseEntry(long length){
        size = length;
    }

    public long getSize(){
        return size;
    }

    @Override
    public boolean equals(Object object){
        if(this == object){
            return true;
        }

        if(object instanceof BaseEntry){
            return ((BaseEntry)object).getPath().equals(getPath());
        }

        return false;
    }

    @Override
    public int hashCode(){
        return getPath().hashCode();
    }
}
