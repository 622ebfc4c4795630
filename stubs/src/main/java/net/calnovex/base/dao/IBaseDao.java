package net.calnovex.base.dao;

/**
 * Stand-in for the web framework's base MyBatis DAO (not the framework itself); the host scans the
 * interfaces that extend it as mappers.
 */
public interface IBaseDao {

    /**
     * The row that matches the set fields of the entity, or null.
     */
    Object getByEntity(Object entity);
}
