// Stand-in for the app's backend server, which cannot be had: the member's addresses and the
// region tree.
package niupu.stub;

import static niupu.stub.StubServer.blank;
import static niupu.stub.StubServer.obj;
import static niupu.stub.StubServer.on;

import java.util.ArrayList;
import java.util.List;

import niupu.stub.StubServer.Fail;

final class AddressMethods {

	static void register() {
		// 10008: addr_name is the region's path in the tree
		on("member.address.getlist", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (State.Address a : c.member.addresses)
				l.add(obj("addr_id", a.addr_id, "name", a.name, "addr", a.addr, "zip", a.zip, "mobile", a.mobile,
						"region_id", Integer.parseInt(a.region_id), "addr_name", c.st.regionPath.get(a.region_id),
						"def_addr", a.def_addr));
			return l;
		});
		// 10009: new, or edit with addr_id; the region must be one of the tree's; the first
		// address is the default
		on("member.address.saveaddr", true, c -> {
			String region = c.p("region_id");
			if (region == null || !c.st.regionPath.containsKey(region))
				throw new Fail("请选择所在地区");
			State.Address a = c.p("addr_id") != null ? State.address(c.member, c.num("addr_id", 0))
					: new State.Address();
			if (blank(c.p("name")) || blank(c.p("mobile")) || blank(c.p("addr")))
				throw new Fail("请填写收货人、手机号码和详细地址");
			if (a.addr_id == 0) {
				a.addr_id = c.st.nextAddrId++;
				a.def_addr = c.member.addresses.isEmpty() ? 1 : 0;
				c.member.addresses.add(a);
			}
			a.name = c.p("name");
			a.mobile = c.p("mobile");
			a.zip = c.p("zipcode", "");
			a.addr = c.p("addr");
			a.region_id = region;
			c.msg = "保存成功";
			return null;
		});
		// 10010: when the default goes, the first one left becomes the default
		on("member.address.deladdr", true, c -> {
			State.Address a = State.address(c.member, c.num("addr_id", 0));
			c.member.addresses.remove(a);
			if (a.def_addr == 1 && !c.member.addresses.isEmpty())
				c.member.addresses.get(0).def_addr = 1;
			c.msg = "删除成功";
			return null;
		});
		// 100014
		on("member.address.setdefault", true, c -> {
			State.Address a = State.address(c.member, c.num("addr_id", 0));
			for (State.Address x : c.member.addresses)
				x.def_addr = 0;
			a.def_addr = 1;
			c.msg = "设置成功";
			return null;
		});
		// 10044: province -> city -> district
		on("goods.get_regions_all", false, c -> c.st.cat.regions);
	}
}
