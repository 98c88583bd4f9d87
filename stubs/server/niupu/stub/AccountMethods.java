// Stand-in for the app's backend server, which cannot be had: the account methods (login, logout,
// SMS code, signup, password change and recovery) and the app version.
package niupu.stub;

import static niupu.stub.StubServer.blank;
import static niupu.stub.StubServer.obj;
import static niupu.stub.StubServer.on;

import niupu.stub.StubServer.Fail;

final class AccountMethods {

	static void register() {
		// 10001: uname may be the member's name, mobile or email
		on("member.login", false, c -> {
			State.Member m = c.st.findMember(c.p("uname"));
			if (m == null || !m.password.equals(c.p("password")))
				throw new Fail("用户名或密码错误");
			String session = StubServer.md5(m.uname + System.nanoTime() + c.st.random.nextLong());
			c.st.sessions.put(session, m);
			c.msg = "登录成功";
			return obj("uname", m.uname, "email", m.email, "mobile", m.mobile, "session", session, "member_id",
					m.member_id);
		});
		// 10004: ends the session (an unknown one is already ended)
		on("member.logout", false, c -> {
			c.st.sessions.remove(c.session);
			c.msg = "退出成功";
			return null;
		});
		// 10005: there is no SMS service; the code is kept and logged
		on("member.getCellphoneCode", false, c -> {
			String mobile = c.p("mobile", "");
			if (!mobile.matches("1\\d{10}"))
				throw new Fail("手机号码格式不正确");
			if (c.st.findMember(mobile) != null)
				throw new Fail("该手机号已注册");
			String code = c.st.digits(6);
			c.st.smsCodes.put(mobile, code);
			System.out.println("[stub] SMS code for " + mobile + ": " + code);
			c.msg = "验证码已发送";
			return null;
		});
		// 10006: with mobile and the kept code, or with an email
		on("member.signup", false, c -> {
			String uname = c.p("uname"), password = c.p("password"), mobile = c.p("mobile"), email = c.p("email");
			if (blank(uname) || blank(password))
				throw new Fail("请输入用户名和密码");
			if (c.st.findMember(uname) != null)
				throw new Fail("该用户名已被注册");
			if (!blank(mobile)) {
				if (c.st.findMember(mobile) != null)
					throw new Fail("该手机号已注册");
				if (!c.p("cellphonevcode", "").equals(c.st.smsCodes.get(mobile)))
					throw new Fail("验证码错误");
				c.st.smsCodes.remove(mobile);
			} else if (!blank(email)) {
				if (c.st.findMember(email) != null)
					throw new Fail("该邮箱已注册");
			} else {
				throw new Fail("请填写手机号码或邮箱");
			}
			State.Member m = new State.Member();
			m.member_id = c.st.nextMemberId++;
			m.uname = uname;
			m.password = password;
			m.mobile = blank(mobile) ? "" : mobile;
			m.email = blank(email) ? "" : email;
			c.st.cat.members.add(m);
			c.msg = "注册成功";
			return null;
		});
		// 10007
		on("member.security", true, c -> {
			String pw = c.p("new_password");
			if (!c.member.password.equals(c.p("old_password")))
				throw new Fail("原密码错误");
			if (blank(pw))
				throw new Fail("请输入新密码");
			if (!pw.equals(c.p("passwd_re")))
				throw new Fail("两次输入的密码不一致");
			c.member.password = pw;
			c.msg = "密码修改成功";
			return null;
		});
		// 10025: a new random password for the member with this mobile, kept and logged
		on("member.recover", false, c -> {
			String mobile = c.p("mobile", "");
			State.Member m = null;
			for (State.Member x : c.st.cat.members)
				if (!blank(mobile) && mobile.equals(x.mobile))
					m = x;
			if (m == null)
				throw new Fail("该手机号未注册");
			m.password = c.st.digits(8);
			c.st.recovered.put(mobile, m.password);
			System.out.println("[stub] new password for " + mobile + ": " + m.password);
			c.msg = "新密码已发送到您的手机";
			return null;
		});
		// 11004
		on("version/getinfo", false, c -> c.st.cat.version);
	}
}
