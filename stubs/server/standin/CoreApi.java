// Stand-in backend (see Backend): log-in, third-party log-in, password change and find-password,
// as WelcomeActivity, LoginUtils, ChangePasswordActivity and FindPwActivity call them.
package standin;

import java.util.Random;

import static standin.Backend.fail;
import static standin.Backend.ok;

public class CoreApi {
    public static void register(Backend b) {
        // POST token (user name, phone or email), password = MD5 hex of the plain password.
        b.route("student/login", r -> {
            State.User u = r.s.account(r.str("token"));
            String pwd = r.str("password");
            if (u == null || u.pwdMd5 == null || pwd == null || !u.pwdMd5.equalsIgnoreCase(pwd))
                return fail("用户名或密码错误");
            return merge(ok(), r.s.userJson(u));
        });
        // POST token (the third-party account), thirdType, nickName, userHead: finds or creates the user.
        // A third-party user has no user name: the app shows uniqueName (the third-party nickname) instead.
        b.route("thirdlogin/saveThirdUserNew_app", r -> {
            String token = r.str("token"), type = r.str("thirdType");
            if (token == null || token.isEmpty() || type == null || type.isEmpty())
                return fail("第三方登录信息不完整");
            State.User u = State.find(r.s.users, x -> token.equals(x.thirdToken) && type.equals(x.thirdType));
            if (u == null) {
                u = new State.User();
                u.id = State.nextId(r.s.users, x -> x.id);
                u.thirdToken = token;
                u.thirdType = type;
                u.userType = 2;
                u.title = "小马新人";
                u.userEmail = "";
                u.userTel = "";
                r.s.users.add(u);
            }
            if (r.str("nickName") != null && !r.str("nickName").isEmpty())
                u.uniqueName = r.str("nickName");
            if (u.uniqueName == null)
                u.uniqueName = type + "_" + u.id;
            if (r.str("userHead") != null && !r.str("userHead").isEmpty())
                u.userHead = r.str("userHead");
            return merge(ok(), r.s.userJson(u));
        });
        // GET old_pwd, new_pwd (MD5), userId.
        b.route("pc/updatePassword", r -> {
            State.User u = r.user();
            if (u == null)
                return fail("请先登录");
            String oldPwd = r.str("old_pwd"), newPwd = r.str("new_pwd");
            if (oldPwd == null || u.pwdMd5 == null || !u.pwdMd5.equalsIgnoreCase(oldPwd))
                return fail("原密码错误");
            if (newPwd == null || newPwd.isEmpty())
                return fail("新密码不能为空");
            u.pwdMd5 = newPwd.toLowerCase();
            return ok("msg", "修改成功");
        });
        // GET token = user name, phone or email: answers the code (FindPwActivity checks it itself).
        b.route("tool/sendCode", r -> {
            State.User u = r.s.account(r.str("token"));
            if (u == null)
                return fail("该用户不存在", "description", "该用户不存在");
            String code = String.format("%06d", new Random().nextInt(1000000));
            r.s.codes.put(r.str("token"), code);
            String to = u.userTel != null && !u.userTel.isEmpty() ? u.userTel : u.userEmail;
            return ok("code", code, "description", "验证码已发送至" + to);
        });
        // GET emailOrTel, vcode, userpwd (MD5).
        b.route("pcenter/updatepwd", r -> {
            String name = r.str("emailOrTel");
            State.User u = r.s.account(name);
            String code = name == null ? null : r.s.codes.get(name);
            if (u == null)
                return fail("该用户不存在", "description", "该用户不存在");
            if (code == null || !code.equals(r.str("vcode")))
                return fail("验证码错误", "description", "验证码错误");
            String pwd = r.str("userpwd");
            if (pwd == null || pwd.isEmpty())
                return fail("密码不能为空", "description", "密码不能为空");
            u.pwdMd5 = pwd.toLowerCase();
            r.s.codes.remove(name);
            return ok("description", "密码已重置");
        });
    }

    static com.google.gson.JsonObject merge(com.google.gson.JsonObject into, com.google.gson.JsonObject from) {
        for (String k : from.keySet())
            into.add(k, from.get(k));
        return into;
    }
}
