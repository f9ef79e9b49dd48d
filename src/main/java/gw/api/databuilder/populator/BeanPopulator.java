package gw.api.databuilder.populator;

/**
 * One step of a builder: fills in some part of a created bean.
 */
public interface BeanPopulator<T> {

  void execute(T bean);
}
