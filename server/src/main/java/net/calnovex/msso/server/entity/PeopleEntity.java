package net.calnovex.msso.server.entity;

/**
 * 会员实体，字段同框架的会员实体
 */
public class PeopleEntity extends net.calnovex.people.entity.PeopleEntity {
}
