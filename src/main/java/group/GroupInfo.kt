package group

/** A pairing request: the tyre position to pair, the vehicle group it joins and the group's name. */
class GroupInfo(val installPosition: Int, val groupId: Long, val name: String)
