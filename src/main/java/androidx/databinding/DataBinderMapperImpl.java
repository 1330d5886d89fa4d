/*
 * Gives data binding one merged mapper that passes layout lookups to the module's generated
 * mapper.
 */
package androidx.databinding;

/**
 * The app's mapper as data binding generates it: the merged mapper of this module's layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.peltebex.proxy.DataBinderMapperImpl());
  }
}
